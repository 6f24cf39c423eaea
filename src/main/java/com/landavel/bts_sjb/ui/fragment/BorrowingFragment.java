/*
 * Shows a paged, searchable list of borrowing records fetched from the enterprise server's
 * /repayment/getlist endpoint, and lets the user open, edit or delete rows. The root view is
 * inflated once and reused. loadView builds the adapter over lstData, and loadEvent wires the
 * list, search and close listeners, all of which call getData. getData either replaces lstData
 * (mode 0, refresh) or appends to it (mode 1, load more) and then notifies the adapter, so lstData
 * is the one list behind both the adapter and the click handlers. onResume and each successful
 * delete reload the first page.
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

@ContentView(R.layout.fragment_borrowing)
public class BorrowingFragment extends DDZFragment {
    /**
     * Cached root view, kept across onCreateView calls so that injection and listener setup run
     * only once per fragment instance.
     */
    private View mView = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A cached view may still be attached to the container from an earlier creation, and
        // Android refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * The adapter is built over the lstData object itself, and getData changes that list in place
     * before calling notifyDataSetChanged, so lstData must not be swapped for a new list instance.
     */
    CommonATAAdapter<RepaymentListGet.Repayments> adapter;
    ArrayList<RepaymentListGet.Repayments> lstData;

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a data row, so it is ignored and later rows are shifted by
                // one: tapping position 3 opens lstData entry 2.
                if (i == 0) {
                    return;
                }

                // isClicked is cleared after launching, so further taps start nothing until the
                // flag becomes true again.
                if (isClicked) {
                    Intent intent = new Intent(getActivity(), BorrowingOrRepaymentDetailActivity.class);
                    intent.putExtra("ID", lstData.get(i - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the page that follows the rows already held.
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
            public boolean onQueryTextChange(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The submitted text is kept in searchContent and sent as the key on this request
                // and every later one, including load-more pages, until the search is closed.
                searchContent = sav_search.getSearchviewText();
                getData(0);
                return true;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing with no active search skips the reload; otherwise the key is cleared and
                // the first page is fetched again without a filter.
                if(ATAStringUtils.isNullOrEmpty(searchContent)){
                    return false;
                }

                searchContent = "";
                getData(0);
                return false;
            }
        });
    }
    private void loadView() {
        lstData = new ArrayList<>();
        adapter = new CommonATAAdapter<RepaymentListGet.Repayments>(getContext(), lstData,
                R.layout.item_borrowing) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, final RepaymentListGet.Repayments item, int position) {
                viewATAHolder.setText(R.id.tv_code, item.code);
                viewATAHolder.setText(R.id.tv_user_name, item.userName);
                // loanTime is treated as epoch milliseconds and shown as a date only.
                viewATAHolder.setText(R.id.tv_data, ATADateUtils.getStrTime(new Date(item.loanTime),"yyyy-MM-dd"));
                // A null amount is shown as 0元 instead of failing on toString.
                viewATAHolder.setText(R.id.tv_money, item.money == null ? "0元" : item.money.toString() + "元");
                viewATAHolder.setText(R.id.tv_account, item.accountName);
                viewATAHolder.setText(R.id.tv_loan_reason, item.loanReason);
                viewATAHolder.setText(R.id.tv_remark, item.remark);

                TextView tv_status = (TextView) viewATAHolder.getView(R.id.tv_status);
                // The colour and the label both come from DDZTypes lookups keyed by the same
                // status value.
                tv_status.setTextColor( getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));

                // The edit and delete area is shown only for status -1, 0 or 20; any other status
                // hides it.
                if(item.status == -1 || item.status == 0 || item.status == 20){
                    viewATAHolder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    viewATAHolder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    // The delete request is sent only after the user confirms the
                                    // dialog, and cancelling does nothing.
                                    doDelete(item.id);
                                }
                                @Override
                                public void onCancelBack() {}
                            }).showDialog("提示", "确认删除？");
                        }
                    });

                    viewATAHolder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Editing uses the same isClicked guard as the row tap and passes the
                            // record id under the ID extra.
                            if (isClicked) {
                                Intent intent = new Intent(getActivity(), AddBorrowingOrRepaymentActivity.class);
                                intent.putExtra("ID", item.id);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });
                }else{
                    viewATAHolder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };

        alv_data.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user returns from the detail or
        // edit screens.
        getData(0);
    }
    String searchContent = "";
    private void getData(final int what) {
        // Mode 1 continues from the current list size. With 20 rows loaded, the request asks for
        // start 20 and count 10, while mode 0 always starts at 0.
        int start = 0;
        if(what == 1){
            start = lstData.size();
        }

        RepaymentListGetSend send = new RepaymentListGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        // type is fixed at 1 for every request from this screen; the other fields carry the
        // account id, the paging window and the search key.
        send.type = 1;
        String param = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl() ,"/repayment/getlist", param, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepaymentListGet model = new Gson().fromJson(result, RepaymentListGet.class);
                // rc 0 marks success. Any other code leaves lstData unchanged, ends the active
                // indicator and shows the message DDZResponseUtils derives from the response.
                if (model.rc == 0) {
                    switch (what) {
                        case 0:
                            // Each branch ends the matching pull-to-refresh or load-more
                            // indicator; a non-zero rc ends it in the else branch.
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            // A refresh replaces the list, so after a new search or a delete only
                            // fresh rows remain; load-more appends.
                            lstData.addAll(model.repayments);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(model.repayments);
                            break;
                    }

                    // The size of the page just received, not the length of lstData, is passed to
                    // the list view.
                    alv_data.setResultSize(model.repayments.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(model), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends the record id with the account id to /repayment/delete. On success it shows a toast
     * and reloads the first page, which also resets the load-more position.
     */
    private void doDelete(long id){
        RepaymentDeleteSend send = new RepaymentDeleteSend();
        send.userId =  ddzCache.getAccountEncryId();
        send.id = id;
        String param = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),"/repayment/delete", param,new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet model = new Gson().fromJson(result, BaseGet.class);

                if (model.rc == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    getData(0);
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(model), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
