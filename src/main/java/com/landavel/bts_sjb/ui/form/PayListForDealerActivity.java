/*
 * Shows a dealer's payments in a paged swipe list and opens PayManageForDealerActivity with a
 * STATUS extra (1 add, 2 edit, 4 detail) and, except for adding, the payment id. getList is the
 * one loader for the list, and it works in two modes: mode 0 reloads from offset 0, and mode 1
 * appends the next page of 20. It runs on every onResume, on pull-to-refresh, on reaching the
 * bottom and after a successful delete. The list field is shared by the adapter and getList. Each
 * change to it is followed by notifyDataSetChanged, so the rows are redrawn from the updated data.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PayDetail;
import com.landavel.bts_sjb.business.jasondata.PayDetailSend;
import com.landavel.bts_sjb.business.jasondata.PayList;
import com.landavel.bts_sjb.business.jasondata.PaylistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 经销商的付款列表
 */
public class PayListForDealerActivity extends DDZTitleActivity {


    /**
     * Filled by x.view().inject in onCreate and still null before that call.
     */
    @ViewInject(R.id.rsv_list)
    RecycleSwipeView rsv_list;
    /**
     * The same instance is handed to the adapter, so getList changes it in place rather than
     * replacing it, and then notifies the adapter.
     */
    ArrayList<PayList.Payment> list = new ArrayList<>();
    CommonSwipeRecycleViewAdapter<PayList.Payment> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylist_for_dealer);
        // Must come after setContentView, which creates the views, and before initView, which uses
        // rsv_list.
        x.view().inject(this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never loads data, so this also does the first load. Because it runs again
        // whenever the user comes back from the add, edit or detail screen, saved changes appear
        // without any extra call.
        getList(0);
    }

    private void initView() {
        setTitleBarText("付款列表");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(PayListForDealerActivity.this, PayManageForDealerActivity.class);
                intent.putExtra("STATUS", 1);//STATUS==1，即新增
                startActivity(intent);
            }
        });
        // Rows are recycled, so convert sets the visibility of the edit and delete buttons in both
        // branches below, and a reused row never keeps the buttons from an earlier item.
        adapter = new CommonSwipeRecycleViewAdapter<PayList.Payment>(PayListForDealerActivity.this, list, R.layout.item_pay_list) {

            @Override
            public void convert(ViewHolder holder, final PayList.Payment item, int position) {
                TextUpDownATAView tudav_type = holder.getView(R.id.tudav_type);
                TextUpDownATAView tudav_money = holder.getView(R.id.tudav_money);
                TextUpDownATAView tudav_date = holder.getView(R.id.tudav_date);

                tudav_type.setTv_content(item.paymentMethod.name);
                tudav_money.setTv_content(item.money + "");
                // payTime is taken as epoch milliseconds by Date(long) and shown as a date only.
                tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd"));

                holder.setText(R.id.tv_remark, item.remark);
                holder.setText(R.id.tv_status, DDZTypes.getAcceptanceStatus(item.status));

                // Tapping the body of a row opens the read-only detail view for that payment id.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PayListForDealerActivity.this, PayManageForDealerActivity.class);
                        intent.putExtra("STATUS", 4);//STATUS==4，即详情
                        intent.putExtra("ID", item.id);
                        startActivity(intent);
                    }
                });

                //只有状态为-1、0、20时可编辑、删除
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.ll_edit).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PayListForDealerActivity.this, PayManageForDealerActivity.class);
                            intent.putExtra("STATUS", 2);//STATUS==2，即编辑
                            intent.putExtra("ID", item.id);
                            startActivity(intent);
                        }
                    });
                    holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing is sent here; detelePay first asks the user to confirm.
                            detelePay(item.id);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the buttons' space, so rows whose status
                    // blocks editing keep the same layout.
                    holder.getView(R.id.ll_edit).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.ll_delete).setVisibility(View.INVISIBLE);
                }

            }
        };
        rsv_list.setAdapter(adapter);
    }

    /**
     * The delete request is built and sent only inside confirmClick, so cancelling the dialog
     * sends nothing. The reply is parsed as PayDetail only to read its rc field.
     */
    private void detelePay(final long payId) {
        DeleteLogUtil d = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                PayDetailSend jsonSend = new PayDetailSend();
                jsonSend.userId = ddzCache.getAccountEncryId();
                jsonSend.paymentId = payId;
                String jsonString = jsonSend.getJsonString();

                DDZGetJason.getEnterpriseJasonData(PayListForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/paydelete", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        PayDetail payDetail = new Gson().fromJson(result, PayDetail.class);

                        // An rc of 0 means success; any other value is turned into a message by
                        // DDZResponseUtils.GetReCode.
                        if (payDetail.rc == 0) {
                            ToastUtils.makeText(PayListForDealerActivity.this, "删除成功");
                            // After a delete, the list is reloaded from offset 0 instead of
                            // removing the row locally. This keeps later load-more offsets, which
                            // are based on list.size(), matched to the server's list.
                            getList(0);//删除了一条之后，重新获取列表
                        } else {
                            ToastUtils.makeText(PayListForDealerActivity.this, DDZResponseUtils.GetReCode(payDetail));
                        }
                    }
                });
            }
        });
        d.showDialog("确定删除？");
    }

    private void initEvent() {
        //设置刷新监听事件
        rsv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);//0代表重新加载
            }
        });
        //设置加载更多监听事件
        rsv_list.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // Can fire while an earlier page is still loading, because nothing here blocks a
                // second request.
                getList(1);//1代表加载更多
            }
        });

    }

    /**
     * The mode is captured as final because the callback reads it later to decide whether to clear
     * the list.
     */
    private void getList(final int status) {//0代表重新获取列表，1代表获取更多

        int start = 0;
        if (status == 1) {
            // For example, with 40 payments shown the request asks for start 40 and count 20,
            // which is items 40 to 59.
            start = list.size();//加载更多时，从当前列表末尾继续获取
        }
        PaylistSend jasonSend = new PaylistSend();
        jasonSend.count = 20;
        jasonSend.start = start;
        jasonSend.userId = ddzCache.getAccountEncryId();

        DDZGetJason.getEnterpriseJasonData(PayListForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/paylist", jasonSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PayList jsonInfo = new Gson().fromJson(result, PayList.class);
                if (jsonInfo.rc == 0) {
                    if (status == 0) {
                        // The list is cleared only once a successful reply has arrived, so a
                        // failed refresh keeps the rows already on screen.
                        list.clear();//重新获取时（即Refresh时，先清空list）
                    }
                    list.addAll(jsonInfo.payments);
                    // The number of items in the page just received goes to rsv_list, and the
                    // error branch below sends 0.
                    rsv_list.setResultSize(jsonInfo.payments.size());//reSultSize用于设置是否加载更多
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(PayListForDealerActivity.this, DDZResponseUtils.GetReCode(jsonInfo));
                    // An error reply reports zero results, the same as an empty page.
                    rsv_list.setResultSize(0);
                }
            }
        });

    }

}
