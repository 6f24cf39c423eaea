/*
 * Shows a paged list of spare-part orders fetched from the enterprise server's
 * "/repairparts/orderlist" endpoint, narrowed to one repair when the launching intent carries a
 * repair id. onCreate reads the intent extras, builds the adapter and then wires the list
 * listeners, and onResume reloads the first page, so the list is fetched again on every return to
 * this screen. getDatalist is the single loader: mode 0 replaces the list from offset 0 and mode 1
 * appends the next page at the current size. Rows still in status 0 show edit and delete actions,
 * and a confirmed delete posts to "/repairparts/orderdelete" and then reloads from the start.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDeleteOrderSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsOrderGetList;
import com.landavel.bts_sjb.business.jasondata.RepairPartsOrderGetListSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterProductOrderActivity extends DDZTitleActivity {

    /**
     * Filled by the xUtils injection in onCreate, so it is null until x.view().inject(this) has
     * run.
     */
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;

    /**
     * Binds rows from the same list object that getDatalist fills in place, so every change to the
     * list must be followed by notifyDataSetChanged.
     */
    CommonATAAdapter<RepairPartsOrderGetList.Order> adapter;
    ArrayList<RepairPartsOrderGetList.Order> list;
    /**
     * -1 means no repair filter: getDatalist only puts repairId in the request when it differs
     * from -1.
     */
    private long repairId = -1l; // 报修id
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_product_order);
        // Must run before initView and initEvent, which both use the injected atlv_data.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        // Defaults to -1 when the extra is absent, which gives the unfiltered order list.
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        name = getIntent().getStringExtra("AFTER_CUSTOMER_NAME");
    }

    private void initView() {
        setTitleBarText("订购配件");
        // The add screen receives the same repair id and name, so a new order is made for the
        // repair shown here.
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(AfterProductOrderActivity.this, AfterRepairPartsAddOrderActivity.class);
                intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                intent.putExtra("AFTER_CUSTOMER_NAME", name);
                startActivity(intent);
            }
        });
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<RepairPartsOrderGetList.Order>(AfterProductOrderActivity.this, list, R.layout.item_after_repair_order) {
            @Override
            public void convert(ViewATAHolder holder, final RepairPartsOrderGetList.Order item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_reason, item.content);
                // item.time is passed to Date as epoch milliseconds and shown to the minute.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setText(getType(item.status));
                tv_status.setTextColor(getStatusColor(item.status));

                // Only status 0 rows show the operations panel; every other status hides it, so
                // edit and delete are reachable only for new orders.
                if (item.status != 0) { // 不是新建状态
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                }

                // Listeners are set again on every bind because row views are reused, and the
                // final item ties each click to the order now shown in that row.
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertOpeUtil(AfterProductOrderActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                // The delete request is sent only from the OK button of the
                                // confirmation dialog; cancel does nothing.
                                doDeleteOrder(item.id);
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog("提示", "确认删除？");
                    }
                });

                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The screen opens only while isClicked is true, and the flag is set false
                        // right after, so further taps do nothing until isClicked is true again.
                        if (isClicked) {
                            Intent intent = new Intent(AfterProductOrderActivity.this, AfterRepairPartsAddOrderActivity.class);
                            // The order's id is sent under the "CUST_ID" key to the same add
                            // screen used for new orders.
                            intent.putExtra("CUST_ID", item.id);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                });
            }
        };
        atlv_data.setAdapter(adapter);
    }

    private void initEvent() {
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Scrolling to the end asks for the next page in append mode.
                getDatalist(1);
            }
        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatalist(0);
            }
        });
        atlv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isClicked) {
                    // Position 0 is not a data row, so data starts at position 1 and is shifted by
                    // one: tapping position 3 opens list.get(2).
                    if (i != 0) {
                        Intent intent = new Intent(AfterProductOrderActivity.this, AfterRepairPartsOrderDetailActivity.class);
                        intent.putExtra("DEPART_ID", list.get(i - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every later resume, so orders added or edited in other
        // screens appear when the user comes back.
        loadInfo();
    }

    private void loadInfo() {
        getDatalist(0);
    }

    /**
     * 删除配件订单
     *
     * @param orderid
     */

    private void doDeleteOrder(long orderid) {
        RepairPartsDeleteOrderSend send = new RepairPartsDeleteOrderSend();
        send.userId = ddzCache.getAccountEncryId();
        send.orderId = orderid;
        String strData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterProductOrderActivity.this, ddzCache.getEnterpriseUrl(), "/repairparts/orderdelete",
                strData, new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                        // rc 0 is success; any other code is turned into a message by
                        // DDZResponseUtils and the list is left as it is.
                        if (baseGet.rc == 0) {
                            ToastUtils.makeText(AfterProductOrderActivity.this, "删除成功");
                            // Reloads from offset 0 so the deleted order drops out and the paging
                            // offset starts again.
                            getDatalist(0);
                        } else {
                            ToastUtils.makeText(AfterProductOrderActivity.this, DDZResponseUtils.GetReCode(baseGet));
                        }
                    }
                });

    }

    /**
     * what is 0 for refresh and 1 for load-more; with 10 orders already loaded, load-more sends
     * start 10 and count 10 and appends the answer.
     */
    private void getDatalist(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        RepairPartsOrderGetListSend send = new RepairPartsOrderGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        if (repairId != -1) {
            send.repairId = repairId;
        }

        final String strData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterProductOrderActivity.this, ddzCache.getEnterpriseUrl(), "/repairparts/orderlist",
                strData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        RepairPartsOrderGetList repairPartsOrderGetList = new Gson().fromJson(result, RepairPartsOrderGetList.class);
                        if (repairPartsOrderGetList.rc == 0) {
                            ArrayList<RepairPartsOrderGetList.Order> listTemp = repairPartsOrderGetList.orders;
                            if (what == 0) {
                                // The refresh indicator is ended before the list is replaced with
                                // the new first page.
                                atlv_data.onRefreshComplete();
                                list.clear();
                                list.addAll(listTemp);
                            } else if (what == 1) {
                                atlv_data.onLoadComplete();
                                list.addAll(listTemp);
                            }

                            // Receives the size of this page only, not the total held in list.
                            atlv_data.setResultSize(listTemp.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // The refresh or load indicator is ended on error as well, so the list
                            // does not stay in its loading state.
                            if (what == 0) {
                                atlv_data.onRefreshComplete();
                            } else if (what == 1) {
                                atlv_data.onLoadComplete();
                            }
                            ToastUtils.makeText(AfterProductOrderActivity.this, DDZResponseUtils.GetReCode(repairPartsOrderGetList));
                        }
                    }
                });

    }

    /**
     * Maps status 0 to green, 1 to red-orange and 2 to orange; any other status gets the same
     * orange as status 2.
     */
    public int getStatusColor(int status) {
        int color = Color.rgb(91, 191, 99);
        switch (status) {
            case 0: // 新建
                color = Color.rgb(91, 191, 99);
                break;
            case 1: // 采购中
                color = Color.rgb(255, 69, 0);
                break;
            case 2: // 已完成
                color = Color.rgb(255, 158, 30);
                break;
            default:
                color = Color.rgb(255, 158, 30);
                break;
        }
        return color;
    }

    /**
     * Gives the label for statuses 0 to 2 and returns null for any other value.
     */
    private String getType(int status) {
        String type = null;
        switch (status) {
            case 0:
                type = "新增";
                break;
            case 1:
                type = "采购中";
                break;
            case 2:
                type = "已完成";
                break;
        }
        return type;
    }
}
