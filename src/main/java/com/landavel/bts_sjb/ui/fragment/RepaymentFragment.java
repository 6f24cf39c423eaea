/*
 * Shows a paged, searchable list of repayment records loaded from the enterprise server, opens a
 * record's detail on tap, and offers edit and delete for records in some statuses. onCreateView
 * inflates the view once, then loadView binds the adapter and loadEvent wires the listeners.
 * Resume, pull-to-refresh, search submit and search close call getData(0), which replaces the
 * list; scrolling to the end calls getData(1), which appends the next page. All requests and row
 * bindings share lstData, which the adapter displays, and a successful doDelete reloads through
 * getData(0). The isClicked flag, which this class uses but does not declare, is checked and
 * cleared around each screen launch.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepaymentDeleteSend;
import com.landavel.bts_sjb.business.jasondata.RepaymentListGet;
import com.landavel.bts_sjb.business.jasondata.RepaymentListGetSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.AddBorrowingOrRepaymentActivity;
import com.landavel.bts_sjb.ui.form.BorrowingOrRepaymentDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 还款
 */
@ContentView(R.layout.fragment_repayment)
public class RepaymentFragment extends DDZFragment {
    /**
     * Root view kept across calls to onCreateView so the injected widgets, adapter and listeners
     * are built only once.
     */
    private View mView;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    CommonATAAdapter<RepaymentListGet.Repayments> adapter;
    ArrayList<RepaymentListGet.Repayments> lstData;
    /**
     * Search key sent with every list request; set on search submit and reset to empty when the
     * search view closes.
     */
    String searchContent="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection, adapter setup and listener wiring run only on the first call; later calls
        // reuse mView.
        if(mView == null) {
            mView = x.view().inject(this,inflater,container);
            loadView();
            loadEvent();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned, or adding it again would throw.
        ViewGroup parent = (ViewGroup)mView.getParent();
        if(parent!=null)
            parent.removeView(mView);
        return mView;
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never treated as a data row, so position n maps to lstData index
                // n-1; tapping position 1 opens lstData.get(0).
                if(position!=0 && isClicked){
                    Intent intent = new Intent(getActivity(), BorrowingOrRepaymentDetailActivity.class);
                    intent.putExtra("ID",lstData.get(position-1).id);
                    startActivity(intent);
                    isClicked=false;
                }
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Reads the text from the search view itself rather than the query argument, and
                // restarts from the first page.
                searchContent=sav_search.getSearchviewText();
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search when no key was active does nothing, which avoids a needless
                // reload.
                if(ATAStringUtils.isNullOrEmpty(searchContent))
                    return false;
                searchContent="";
                getData(0);
                return false;
            }
        });
    }


    private void loadView(){
        lstData=new ArrayList<>();
        // The adapter holds the same lstData instance that getData clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        adapter=new CommonATAAdapter<RepaymentListGet.Repayments>(getContext(),lstData,R.layout.item_repayment) {
            @Override
            public void convert(final ViewATAHolder holder, final RepaymentListGet.Repayments item, int position) {
                holder.setText(R.id.tv_code,item.code);
                holder.setText(R.id.tv_user_name,item.userName);
                // loanTime is passed to the Date constructor, which reads it as milliseconds since
                // the epoch.
                holder.setText(R.id.tv_data,ATADateUtils.getStrTime(new Date(item.loanTime),"yyyy-MM-dd"));
                // A null amount is shown as "0元" instead of failing on toString.
                holder.setText(R.id.tv_money,item.money==null?"0元":item.money.toString()+"元");
                holder.setText(R.id.tv_account,item.accountName);
                holder.setText(R.id.tv_remark,item.remark);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setTextColor(getResources().getColor(
                        DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                // Only these statuses allow editing or deleting
                if(item.status==-1||item.status==0||item.status==20)
                {
                    // Rows are recycled, so both branches set the visibility explicitly, or a
                    // reused row could keep buttons from a record in another status.
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    // Deletion runs only after the user confirms the dialog, using
                                    // the id of the record bound to this row.
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog("提示","确认删除？");

                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same guard as the item click, so several taps before the flag is set
                            // again start at most one edit screen.
                            if(isClicked) {
                                Intent intent = new Intent(getActivity(), AddBorrowingOrRepaymentActivity.class);
                                intent.putExtra("ID", item.id);
                                startActivity(intent);
                                isClicked=false;
                            }
                        }
                    });
                }else
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
            }
        };
        alv_data.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made in the add, edit or detail screens appear when
        // the user returns.
        getData(0);
    }

    private void getData(final int what){
        // what 0 fetches from offset 0 and what 1 fetches from the current list size; with 20 rows
        // loaded, start is 20 and count 10 asks for rows 20 to 29.
        int start=0;
        if(what==1)
            start=lstData.size();
        final RepaymentListGetSend send=new RepaymentListGetSend();
        send.userId=ddzCache.getAccountEncryId();
        send.start=start;
        send.count=10;
        send.key=searchContent;
        send.type=2;
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repayment/getlist", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        RepaymentListGet ret=new Gson().fromJson(result,RepaymentListGet.class);
                        // rc 0 is the success code; any other code is turned into a message by
                        // DDZResponseUtils.
                        if(ret.rc==0){
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    // A refresh clears the list before adding, so the first page
                                    // replaces any earlier pages or an earlier search's results.
                                    lstData.clear();
                                    lstData.addAll(ret.repayments);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(ret.repayments);
                                    break;
                                default:
                                    break;
                            }
                            // Given only the size of the page just returned, not the total list
                            // size, for both refresh and load-more.
                            alv_data.setResultSize(ret.repayments.size());
                            adapter.notifyDataSetChanged();
                        }else {
                            // On failure the matching refresh or load indicator is still ended,
                            // and the list is left as it was.
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(ret),Toast.LENGTH_SHORT).show();
                        }

                    }

                });

    }

    /**
     * Sends the record id with the encrypted account id; on success the list is reloaded from
     * offset 0 so the rows and the next paging offset reflect the removal.
     */
    private void doDelete(long id){
        RepaymentDeleteSend send=new RepaymentDeleteSend();
        send.userId=ddzCache.getAccountEncryId();
        send.id=id;
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repayment/delete", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BaseGet ret=new Gson().fromJson(result,BaseGet.class);
                        if(ret.rc==0){
                            Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                            getData(0);
                        }else {
                            // On failure the list is not reloaded and the server's code is shown
                            // as a toast.
                            Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(ret),Toast.LENGTH_SHORT).show();
                        }

                    }

                });

    }

}
