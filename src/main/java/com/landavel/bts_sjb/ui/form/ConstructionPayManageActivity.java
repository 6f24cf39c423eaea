/*
 * Shows a paged, pull-to-refresh list of a customer's expenditure records from
 * /expenditure/getlist and opens the detail or apply screen from it. getList(0) reloads from the
 * start and replaces the rows, while getList(1) appends the next page, using the current row count
 * as the offset. Both are driven by AutoListView callbacks, and onResume also triggers getList(0).
 * The adapter renders straight from the shared list field, so every change to it is followed by
 * notifyDataSetChanged. The inherited isClicked flag is set to false after each navigation, so
 * further taps are ignored while it stays false.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ExpenditureGetList;
import com.landavel.bts_sjb.business.jasondata.ExpenditureGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目支出：一个客户（工程）的支出单列表，施工中（ISBUILD）可以再申请支出
 */
public class ConstructionPayManageActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list shared by the adapter, the item click handler and the paging offset in getList;
     * it is only changed inside the network callback.
     */
    ArrayList<ExpenditureGetList.Expenditure> list = new ArrayList<>();
    CommonATAAdapter<ExpenditureGetList.Expenditure> adapter;
    /**
     * Customer id from the CUSTOM_ID extra, or 0 if absent. It is sent with each request and
     * forwarded to both child screens.
     */
    private long custId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_pay_manage);
        x.view().inject(this);
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        setTitleBarText("项目支出");
        // The apply button is added only when ISBUILD is true; otherwise the title bar has no
        // right action.
        if (getIntent().getBooleanExtra("ISBUILD", false)) {
            setTitleBarRightText("申请", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    if (isClicked) {
                        Intent intent = new Intent(ConstructionPayManageActivity.this, ConstructionPayApplyActivity.class);
                        intent.putExtra("CUSTOM_ID", custId);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            });
        }

        adapter = new CommonATAAdapter<ExpenditureGetList.Expenditure>(this, list, R.layout.item_construction_pay) {
            @Override
            public void convert(ViewATAHolder holder, ExpenditureGetList.Expenditure item, int position) {
                // A null type, target or money renders as empty text instead of throwing.
                // happenTime is treated as epoch milliseconds and formatted as a date without
                // time.
                holder.setText(R.id.tv_type, item.type == null ? "" : item.type.name);
                holder.setText(R.id.tv_status, DDZTypes.getAcceptanceStatus(item.status));
                holder.setText(R.id.tv_target, "支出对象：" + (item.target == null ? "" : item.target.name));
                holder.setText(R.id.tv_money, "金额：" + (item.money == null ? "" : item.money.toPlainString()));
                holder.setText(R.id.tv_time, "发生日期：" + ATADateUtils.getStrTime(new Date(item.happenTime), "yyyy-MM-dd"));
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because the AutoListView reports a header row at
                // position 0. For example, with 3 items, positions 1..3 map to list indices 0..2
                // and every other position is ignored.
                if (position > 0 && position <= list.size() && isClicked) {
                    Intent intent = new Intent(ConstructionPayManageActivity.this, ConstructionPayDetailActivity.class);
                    intent.putExtra("ID", list.get(position - 1).id);
                    intent.putExtra("CUSTOM_ID", custId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 申请页回来后重新加载
        getList(0);
    }

    private void getList(final int what) {
        ExpenditureGetListSend send = new ExpenditureGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // what is 0 for refresh and 1 for load-more. With 20 rows loaded, a load-more asks for
        // start 20 and count 10, while a refresh always restarts at 0.
        send.start = what == 1 ? list.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ExpenditureGetList result = new Gson().fromJson(json, ExpenditureGetList.class);
                if (result.rc == 0) {
                    // The matching refresh or load indicator is stopped in both branches. Old rows
                    // are cleared only after a successful refresh, so a failed refresh keeps the
                    // previous data on screen.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        list.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    list.addAll(result.expenditures);
                    // Only the row count of the returned page, not a running total, is passed to
                    // setResultSize.
                    alv_data.setResultSize(result.expenditures.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    ToastUtils.makeText(ConstructionPayManageActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
