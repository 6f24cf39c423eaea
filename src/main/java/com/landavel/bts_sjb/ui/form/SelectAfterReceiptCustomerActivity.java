/*
 * Shows a paged, searchable list of after-sales repair records from the enterprise server's
 * /repair/getlist endpoint and lets the user open one. onCreate injects the views, binds an
 * adapter to the shared list field and starts the first refresh. Pull-to-refresh, load-more and
 * every search edit all go through getAfterReceiptCustomerList, which either replaces or appends
 * to that list. Tapping a row opens AddAfterReceiptActivity for that record, and an OK result from
 * it closes this screen too.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairGetList;
import com.landavel.bts_sjb.business.jasondata.RepairGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectAfterReceiptCustomerActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    /**
     * Backing list shared by the adapter and the loader; it is changed in place and the adapter
     * notified, so this same instance must stay bound to the adapter.
     */
    ArrayList<RepairGetList.Repair> list;
    CommonATAAdapter<RepairGetList.Repair> taskCommonATAAdapter;
    /**
     * Request code for the record screen; onActivityResult reacts only to results carrying it.
     */
    private static int REQUEST_CODE_CUSTOMER = 0x03;
    private View mView;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_after_receipt_customer);
        // Injection must run before initView, because the view fields stay null until it does and
        // initView uses alv_data at once.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("售后客户列表");
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetList.Repair>(this, list, R.layout.item_repair_show) {
            @Override
            public void convert(ViewATAHolder holder, final RepairGetList.Repair repair, int position) {
                holder.setText(R.id.tv_task_content, "客户名称：" + repair.custName);
                holder.setText(R.id.tv_addr, repair.addr);
                // Code and repairer rows appear only for non-empty values; hiding them explicitly
                // also resets recycled rows that earlier showed them.
                if (repair.code != null && repair.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(repair.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }
                if (repair.repairer != null && repair.repairer.length() > 0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_repairer)).setText(repair.repairer);
                } else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }
                holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                // addTime is turned into a Date as epoch milliseconds and printed as
                // year-month-day.
                holder.setText(R.id.tv_time, "录入时间："+ATADateUtils.getStrTime(new Date(repair.addTime), "yyyy-MM-dd"));
                TextView view = (TextView) holder.getView(R.id.tv_status);
                view.setBackgroundResource(R.color.white);
                // Status mapping: 0 shows as new, 1 as in progress, -1 as voided; any other value,
                // for example 2, falls through to completed.
                if (repair.newStatus == 0) {
                    view.setText("新增");
                    view.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (repair.newStatus == 1) {
                    view.setText("处理中");
                    view.setTextColor(getResources().getColor(R.color.base_red));
                } else if (repair.newStatus == -1) {
                    view.setText("废单");
                    view.setTextColor(getResources().getColor(R.color.color_ff032d));
                } else {
                    view.setText("已完成");
                    view.setTextColor(getResources().getColor(R.color.btn_normal));
                }

                // Opens the tapped record by its id with TYPE 1, for a result, so that
                // onActivityResult can decide whether this list should close.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SelectAfterReceiptCustomerActivity.this, AddAfterReceiptActivity.class);
                        intent.putExtra("ID", repair.id);
                        intent.putExtra("TYPE", 1);
                        startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        getAfterReceiptCustomerList(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the record screen closes the list; any other result leaves the
        // user here with the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CUSTOMER) {
                this.finish();
            }
        }
    }


    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterReceiptCustomerList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterReceiptCustomerList(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, restarts from the first page; the
                // request itself reads the search text straight from the field.
                key = s.toString().trim();
                getAfterReceiptCustomerList(0);
            }
        });
    }

    /**
     * what selects the mode: 0 requests from offset 0 and replaces the list, 1 requests the next
     * page from offset list.size() and appends. For example, with 20 rows shown, load-more sends
     * start 20 and count 10, and a reply of 10 rows gives 30 rows.
     */
    private void getAfterReceiptCustomerList(final int what) {
        int start = 0;
        if (what == 1)
            start = list.size();
        RepairGetListSend send = new RepairGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = et_searchview_text.getText().toString().trim();
        send.start = start;
        send.count = 10;
        final String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SelectAfterReceiptCustomerActivity.this, ddzCache.getEnterpriseUrl(),
                "/repair/getlist", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        RepairGetList repairGetList = gson.fromJson(json, RepairGetList.class);
                        // rc 0 means success; any other code still ends the list's pending refresh
                        // or load state before showing the message DDZResponseUtils builds from
                        // the response.
                        if (repairGetList.rc == 0) {
                            ArrayList<RepairGetList.Repair> repairs = repairGetList.repairs;
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(repairs);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(repairs);
                                    break;
                            }
                            // The row count of this page, not the running total, is passed to the
                            // list view.
                            alv_data.setResultSize(repairs.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            String string = DDZResponseUtils.GetReCode(repairGetList);
                            Toast.makeText(SelectAfterReceiptCustomerActivity.this, string, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
