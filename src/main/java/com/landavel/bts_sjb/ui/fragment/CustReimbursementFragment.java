/*
 * Lists one customer's reimbursements, with the customer id taken from the fragment arguments, and
 * supports pull-to-refresh, load-more and search. getReimbursementGet posts a JSON query to
 * /reimburse/getlist. Its callback either replaces (mode 0) or extends (mode 1) lstReimburse,
 * which the adapter renders, then switches between the list and an empty-state layout. The first
 * page is fetched once when the view is first built, and later reloads come only from pull-down
 * and search submit. Tapping a row opens ReimbursementDetailActivity with that row's id.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReimbursementGet;
import com.landavel.bts_sjb.business.jasondata.ReimbursementGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.ReimbursementDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户-报销
 */
@ContentView(R.layout.fragment_cust_reimbursement)
public class CustReimbursementFragment extends DDZFragment{

    @ViewInject(R.id.alv_reimbursement)
    AutoListView alv_reimbursement;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * Read once in onCreate. Bundle.getLong returns 0 when CUSTOM_ID is absent, and that 0 is then
     * sent as custId.
     */
    Long customId;//客户id

    /**
     * 报销记录
     */
    CommonATAAdapter<ReimbursementGet.Reimburse> adapter;
    ArrayList<ReimbursementGet.Reimburse> lstReimburse;
    /**
     * The key sent with every request. It starts empty, so the first load is unfiltered, and it
     * changes only when a search is submitted, so typed but unsubmitted text affects neither
     * refresh nor paging.
     */
    String searchContent="";

    private View mView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first fetch run only once. Later calls reuse the cached view and detach it
        // from any old parent, because Android refuses a view that already has a parent.
        if( mView == null ){
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            loadInfo();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments are read before the view exists, so customId is set by the time
        // onCreateView starts the first request.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        //获取传递的数据
        Bundle bundle = getArguments();  //从activity传过来的Bundle
        customId = bundle.getLong("CUSTOM_ID");
    }


    private void loadView() {
        lstReimburse = new ArrayList<>();
        adapter = new CommonATAAdapter<ReimbursementGet.Reimburse>(getActivity(), lstReimburse, R.layout.item_reimbursement) {
            @Override
            public void convert(ViewATAHolder holder, ReimbursementGet.Reimburse item, int pos) {
                holder.setText(R.id.tv_user_name, item.userName);
                // A null money shows as blank text.
                holder.setText(R.id.tv_money, item.money == null ? "" : item.money.toString());
                holder.setText(R.id.tv_type, item.typeName);
                holder.setText(R.id.tv_remark, item.remark);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.date), "yyyy-MM-dd HH:mm"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 3 gets a fixed red label, and any other status takes its text and color
                // from DDZTypes.
                if (item.status != 3) {
                    tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                } else {
                    tv_status.setTextColor(getResources().getColor(R.color.base_red));
                    tv_status.setText("已过账");
                }
                // The operation area is hidden on every row, so rows here offer no actions beyond
                // opening the detail screen.
                holder.getView(R.id.rl_ope).setVisibility(View.GONE);
            }
        };

        alv_reimbursement.setAdapter(adapter);
    }

    private void loadInfo() {
        getReimbursementGet(0);
    }




    private void loadEvent() {
        alv_reimbursement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is not treated as a data row, so position 2 maps to
                // lstReimburse.get(1). Clearing isClicked makes later taps wait until it is set
                // true again.
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(getActivity(), ReimbursementDetailActivity.class);

                    intent.putExtra("ID", lstReimburse.get(position - 1).id);

                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        alv_reimbursement.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getReimbursementGet(1);
            }
        });

        alv_reimbursement.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReimbursementGet(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is captured before fetching, so the refresh and the pages after it use
                // the same key.
                searchContent = sav_search.getSearchviewText();
                getReimbursementGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
    }





    /**
     * what 0 reloads from offset 0 and replaces the rows, and what 1 continues from the current
     * count and appends. Pages hold 10 rows, so with 30 rows held a load asks for start 30.
     */
    private void getReimbursementGet(final int what) {
        Log.i("DDZTAG","getCustomerGetlist "+what);

        int start = 0;
        if(what ==1){
            start = lstReimburse.size();
        }

        ReimbursementGetSend reimbursementGetSend = new ReimbursementGetSend();
        reimbursementGetSend.userId = ddzCache.getAccountEncryId();//用户id
        reimbursementGetSend.start = start;
        reimbursementGetSend.count = 10;
        reimbursementGetSend.key = searchContent;
        reimbursementGetSend.custId = customId;

        String json = reimbursementGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/reimburse/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                ReimbursementGet reimbursementGet = gson.fromJson(content, ReimbursementGet.class);

                // On a non-zero rc a toast is shown; the rows stay and the refresh or load
                // indicator is completed.
                if (reimbursementGet.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_reimbursement.onRefreshComplete();
                            lstReimburse.clear();
                            lstReimburse.addAll(reimbursementGet.reimbursements);
                            break;
                        case 1:
                            alv_reimbursement.onLoadComplete();
                            lstReimburse.addAll(reimbursementGet.reimbursements);
                            break;
                    }
                    // Passes the size of the page just received, not the total, to the list view.
                    alv_reimbursement.setResultSize(reimbursementGet.reimbursements.size());
                    adapter.notifyDataSetChanged();
                    // The empty check runs after both modes. An empty refresh hides the list and
                    // shows ll_noinfo, and the next non-empty refresh reverses that. A load that
                    // adds nothing keeps the list visible, since earlier rows remain.
                    if(lstReimburse.size()==0){
                        ll_noinfo.setVisibility(View.VISIBLE);
                        alv_reimbursement.setVisibility(View.GONE);
                    }else {
                        ll_noinfo.setVisibility(View.GONE);
                        alv_reimbursement.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (what == 0) {
                        alv_reimbursement.onRefreshComplete();
                    } else if (what == 1) {
                        alv_reimbursement.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reimbursementGet), Toast.LENGTH_SHORT).show();
                    //请求失败

                }
            }
        });
    }

}
