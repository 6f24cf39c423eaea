/*
 * Shows a paged list of payment records for one repair, fetched as JSON from the enterprise
 * server's "/repairpayment/getlist" endpoint. onCreate reads the repair id from the arguments
 * before anything else runs. onCreateView inflates the view and wires the adapter and listeners
 * once, then starts a first fetch every time it is called. Pull-to-refresh and load-more both go
 * through getReceiptGet, which replaces or appends to the shared list and switches between an
 * empty panel and a content panel with totals. Tapping a row opens a detail screen for that
 * payment's id.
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
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptGetListSend;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AfterReceiptDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_afterdetail_receipt)
public class AfterDetailReceiptRecordFragment extends DDZFragment {
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;
    CommonATAAdapter<AfterReceiptList.Payment> adapter;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;  //内容
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;//收款总额
    @ViewInject(R.id.tv_pay_money)
    TextView tv_pay_money;  //已付款总额

    /**
     * Backing list shared with the adapter; getReceiptGet changes it in place and then notifies
     * the adapter, so this instance must not be replaced.
     */
    ArrayList<AfterReceiptList.Payment> list = new ArrayList<>();
    /**
     * Cached root view, kept across onCreateView calls so that injection, the adapter and the
     * listeners are set up only once.
     */
    private View mView;
    /**
     * Null or 0 stops loadInfo from requesting anything.
     */
    private Long repairId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A cached view can still be attached to the previous container, and the framework throws
        // when it adds a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so each recreation of the view reloads the list from the
        // start.
        loadInfo();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // Bundle.getLong returns 0 when the key is absent, which loadInfo then treats as having no
        // repair to load.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        repairId = getArguments().getLong("AFTER_CUSTOMER_REPAIRID");
    }

    private void loadView() {
        adapter = new CommonATAAdapter<AfterReceiptList.Payment>(getActivity(), list, R.layout.item_after_receipt_record) {
            @Override
            public void convert(ViewATAHolder holder, AfterReceiptList.Payment payment, int position) {
                holder.setText(R.id.tv_code, payment.code);  //编号
                holder.setText(R.id.tv_money, "¥" + payment.money); //金额
                // payTime is passed to Date as epoch milliseconds; zero or a negative value shows
                // an empty date.
                holder.setText(R.id.tv_pay_time, payment.payTime > 0 ? ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd") : ""); //回款时间
                holder.setText(R.id.tv_user, payment.addUser); //操作人
                holder.setText(R.id.tv_pay_type, payment.payType.name); //付款方式

            }
        };
        atlv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getReceiptGet(1);
            }
        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceiptGet(0);
            }
        });

        atlv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and rows are read at position - 1, so the list's first
                // position is treated as a header; tapping position 3 opens list item 2.
                if (position == 0) {
                    return;
                }
                // isClicked is cleared after starting the detail screen, so further taps start
                // nothing while it stays false.
                if (isClicked) {
                    Intent intent = new Intent(getActivity(), AfterReceiptDetailActivity.class);
                    intent.putExtra("ID", list.get(position - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    private void loadInfo() {
        if (repairId != null && !repairId.equals(0L)) {
            getReceiptGet(0);
        }

    }

    /**
     * what is 0 for a refresh from the first record and 1 to load the next page after the loaded
     * rows; with 20 rows loaded, a load-more asks for start 20, count 10.
     */
    private void getReceiptGet(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        AfterReceiptGetListSend send = new AfterReceiptGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.repairId = repairId;

        String jsonStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/repairpayment/getlist", jsonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // This local list shadows the field; the field is reached through the
                        // qualified AfterDetailReceiptRecordFragment.this.
                        AfterReceiptList list = new Gson().fromJson(result, AfterReceiptList.class);
                        if (list.rc == 0) {

                            final ArrayList<AfterReceiptList.Payment> al = list.payments;
                            if (what == 0) {
                                atlv_data.onRefreshComplete();
                                AfterDetailReceiptRecordFragment.this.list.clear();
                                AfterDetailReceiptRecordFragment.this.list.addAll(al);
                            } else if (what == 1) {
                                atlv_data.onLoadComplete();
                                AfterDetailReceiptRecordFragment.this.list.addAll(al);
                            }
                            // After a load-more that returns no rows, the earlier rows keep the
                            // size above zero, so the content panel stays visible.
                            if (AfterDetailReceiptRecordFragment.this.list.size() == 0) {
                                ll_noinfo.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else {
                                ll_content.setVisibility(View.VISIBLE);
                                ll_noinfo.setVisibility(View.GONE);
                                // Passes the size of this page only, not of the whole list.
                                atlv_data.setResultSize(al.size());
                                adapter.notifyDataSetChanged();

                                // longValue drops any fractional part of the totals before
                                // display.
                                tv_total_money.setText(list.totalMoney.longValue() + "");

                                tv_pay_money.setText(list.payMoney.longValue() + "");
                            }
                        } else {
                            // On a non-zero rc the refresh or load indicator is completed and
                            // the list is left unchanged.
                            if (what == 0) {
                                atlv_data.onRefreshComplete();
                            } else if (what == 1) {
                                atlv_data.onLoadComplete();
                            }
                            // The message shown is built from the response by
                            // DDZResponseUtils.GetReCode.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(list), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

}
