/*
 * Shows accepted repair orders (status -1) in a pull-to-refresh, load-more list, fetched from
 * /repair/getdeallist in pages of 10 and filtered by the key, barcode and repairer id from
 * refreshParam. getAfterServiceList(0) replaces the rows and getAfterServiceList(1) appends, and
 * it is called from onResume, refreshParam and the list's listeners. The adapter binds each Repair
 * to a row that shows urgency, reminder and rework markers, and tapping the row body opens
 * AfterServiceReceiveActivity for that repair. loadView creates the list shared by the adapter and
 * the fetch callbacks, and it runs in onCreateView before onResume triggers the first fetch.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealList;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealList.Repair;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.AfterServiceReceiveActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后 - 已接单
 *
 */
@ContentView(R.layout.fragment_after_ordertake)
public class AfterOrderTakeFragment extends DDZFragment {

    /**
     * Filled by xUtils inside onCreateView, so it is null before the first onCreateView.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    CommonATAAdapter<Repair> taskCommonATAAdapter;      //定义适配器
    /**
     * The adapter is built over this list, so fetch callbacks change it in place before notifying
     * the adapter.
     */
    ArrayList<Repair> list;          //定义要装载的列表数据
    private String key;
    private String barcode;
    private int repairerId;

    //初始化控件
    private View mView;

    public final int REQUEST_CODE_SCAN = 8;//扫描的requestCode

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired once and then reused, so loaded rows and listeners survive
        // when the view is recreated.
        if (mView == null){
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A reused view may still have its old parent, and Android rejects adding a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null){
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getAfterServiceList(0);
    }

    /**
     * Stores the filters and reloads immediately only while visible; otherwise the next onResume
     * fetch applies them.
     */
    public void refreshParam(String key, String barcode, int repairerId){
        this.key = key;
        this.barcode = barcode;
        this.repairerId = repairerId;
        if (isVisible()){
            getAfterServiceList(0);
        }
    }
    /**
     * 获取已接单消息
     */

    private void getAfterServiceList(final int what) {
        // Load-more starts at the current row count: with 10 rows loaded it requests start=10,
        // count=10.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        RepairGetDealListSend send = new RepairGetDealListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = start;
        send.count = 10;
        // Status -1 selects accepted orders for this list; the finished list sends 1.
        send.status = -1;
        send.barcode = barcode;
        send.repairerId = repairerId;
        String jsonStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdeallist", jsonStr, new IGetJason() {
            private ArrayList<Repair> repairList;

            @Override
            public void onSuccess(String resultStr) {
                Gson gson = new Gson();

                RepairGetDealList result = gson.fromJson(resultStr, RepairGetDealList.class);

                // Refresh replaces the rows and load-more appends them, and the widget is told the
                // size of the page just received.
                if (result.rc == 0) {
                    repairList = result.repairs;  //所有返回repair里的信息
                    switch (what) {
                        case 0:   //刷新
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(repairList);
                            break;
                        case 1:   //加载更多
                            alv_data.onLoadComplete();
                            list.addAll(repairList);
                            break;
                        default:
                            break;
                    }

                    alv_data.setResultSize(repairList.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                } else {
                    alv_data.onRefreshComplete();
                }
            }
        });
    }

    //事件
    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getAfterServiceList(0);
            }
        });
    }

    //加载布局
    private void loadView() {
        //初始化 数据
        list = new ArrayList<Repair>();       //实例化集合
        //实例化适配器
        taskCommonATAAdapter = new CommonATAAdapter<Repair>(getActivity(), list, R.layout.item_repair_show) {

            @Override
            public void convert(ViewATAHolder holder, final Repair item, int position) {

                TextView tv_jinji = (TextView) holder.getView(R.id.tv_after_jinji);  //显示紧急程度
                // Urgency 0 hides the label; any other value is turned into text by
                // DDZTypes.getUrgencyType.
                if (item.urgency != 0) {
                    tv_jinji.setVisibility(View.VISIBLE);
                    tv_jinji.setText(DDZTypes.getUrgencyType(item.urgency));
                } else {
                    tv_jinji.setVisibility(View.GONE);
                }

                // Every marker sets visibility in both branches, because row views can be reused
                // and would otherwise show the previous item's state.
                if (item.isReminder) {
                    holder.getView(R.id.iv_after_cui).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_after_cui).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }

                if (item.repairer != null && item.repairer.length() > 0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_repairer)).setText(item.repairer);
                } else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_remark, "问题描述：" + (item.remark == null ? "" : item.remark));

                TextView timeTv = (TextView) holder.getView(R.id.tv_time);
                // A changed visit time (checkTime > 0) is shown in red ahead of the requested
                // time; with neither time set, only the label is shown.
                if (item.checkTime > 0) {
                    timeTv.setTextColor(getResources().getColor(R.color.base_red));
                    holder.setText(R.id.tv_time, "修改上门时间：" + ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                } else {
                    timeTv.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if (item.reqTime > 0) {
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }
                }


                // The shared row layout has an appraisal status view, which is always hidden on
                // this list.
                holder.getView(R.id.tv_status).setVisibility(View.GONE);   //评价状态

                if (item.redoFlag) {   //是否有返修标记
                    holder.getView(R.id.tv_redo).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_redo).setVisibility(View.GONE);
                }


                // Tapping the row body opens the accept screen for this repair id, with no
                // isClicked gate.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AfterServiceReceiveActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        startActivity(intent);
                    }
                });
            }
        };

        alv_data.setAdapter(taskCommonATAAdapter);
    }


    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
