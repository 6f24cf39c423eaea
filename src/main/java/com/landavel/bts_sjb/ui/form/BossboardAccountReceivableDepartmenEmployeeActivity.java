/*
 * Shows a paged list of customer receivable rows for one id, with their total amount, fetched from
 * /report/receivablesdetail. The id, type and time type are read from the launching intent once in
 * onCreate and sent unchanged with every request. getData(0) replaces the list with the first page
 * and runs on every onResume and on pull-to-refresh. getData(1) appends the next page when the
 * list asks for more. Tapping a row opens the customer detail screen for that row's customer id.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BossboardAccountReceivableDepartmenEmployee;
import com.landavel.bts_sjb.business.jasondata.BossboardAccountReceivableDepartmenEmployeeSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossboardAccountReceivableDepartmenEmployeeActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    private int id;
    /**
     * Backs the adapter directly, so its changes show after notifyDataSetChanged; only a
     * successful refresh clears it.
     */
    ArrayList<BossboardAccountReceivableDepartmenEmployee.Customer> lstData = new ArrayList<>();
    CommonATAAdapter<BossboardAccountReceivableDepartmenEmployee.Customer> adapter;
    int type;
    int timeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_account_receivable_departmen_employee);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also covers the first display after onCreate, and it refreshes the list
        // each time the user returns from the customer detail screen.
        getData(0);
    }

    private void loadIntent() {
        // Missing extras default to 0 and are sent that way.
        id = getIntent().getIntExtra("ID",0);
        type = getIntent().getIntExtra("TYPE",0);
        timeType = getIntent().getIntExtra("TIMETYPE",0);
    }

    private void loadView() {
        setTitleBarText("详情");
        adapter = new CommonATAAdapter<BossboardAccountReceivableDepartmenEmployee.Customer>(this,lstData,R.layout.item_bossboard_account_receivable_departmen_employee) {
            @Override
            public void convert(ViewATAHolder helper, BossboardAccountReceivableDepartmenEmployee.Customer item, int position) {
                helper.setText(R.id.tv_name, "业务员："+(item.userName == null?"":item.userName));
                helper.setText(R.id.tv_over_date,item.overDate);
                // longValue drops the fractional part, so 1234.56 shows as 1234元.
                helper.setText(R.id.tv_money,item.money.longValue() + "元");
                helper.setText(R.id.tv_rest_money,item.restMoney.longValue() + "元");
                // date is taken as epoch milliseconds and shown as a day in yyyy-MM-dd form.
                helper.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.date),"yyyy-MM-dd"));
                helper.setText(R.id.tv_customer,"客户姓名："+(item.custName != null ? item.custName : ""));
                helper.setText(R.id.tv_address,item.addr);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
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
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is a base-class flag that is cleared after a launch, so further taps
                // do nothing until it is set true again.
                if(isClicked){
                    // The list view's positions run one ahead of the data, so tapping the first
                    // customer gives position 1 and data index 0.
                    BossboardAccountReceivableDepartmenEmployee.Customer data = lstData.get(position - 1);
                    Intent intent = new Intent(BossboardAccountReceivableDepartmenEmployeeActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                    intent.putExtra("CUSTOM_ID", data.custId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

    }

    private void getData(final int what){
        // Offset example: with 20 rows loaded, a load-more request sends start 20 and count 10,
        // while a refresh always starts at 0.
        int start = 0;
        if(what == 1)
            start = lstData.size();
        BossboardAccountReceivableDepartmenEmployeeSend send = new BossboardAccountReceivableDepartmenEmployeeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        send.type = type;
        send.timeType = timeType;
        send.start = start;
        send.count = 10;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(BossboardAccountReceivableDepartmenEmployeeActivity.this,
                ddzCache.getEnterpriseUrl(), "/report/receivablesdetail", json, new IGetJason() {

                    @Override
                    public void onSuccess(String strResult) {
                        BossboardAccountReceivableDepartmenEmployee re = new Gson().fromJson(strResult,
                                BossboardAccountReceivableDepartmenEmployee.class);
                        if (re.rc == 0) {
                            switch (what) {
                                case 0:
                                    // Each mode finishes only its own spinner. A failed response
                                    // (nonzero rc) finishes it in the else branch below.
                                    alv_data.onRefreshComplete();
                                    lstData.clear();
                                    // Refresh replaces all rows with the first page; load-more
                                    // below appends instead.
                                    lstData.addAll(re.customers);
                                    break;

                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(re.customers);
                                    break;
                            }
                            // setResultSize gets the size of this page only, not the running row
                            // count.
                            alv_data.setResultSize(re.customers.size());
                            adapter.notifyDataSetChanged();
                            // The total is taken from each response, so every successful page
                            // overwrites it.
                            tv_total_money.setText(re.totalMoney.longValue() + "元");
                        }else{
                            if (what == 0)
                                alv_data.onRefreshComplete();
                            else
                                alv_data.onLoadComplete();
                            // On failure the rows already shown stay unchanged and a short toast
                            // shows the message DDZResponseUtils builds from the response.
                            Toast.makeText(BossboardAccountReceivableDepartmenEmployeeActivity.this, DDZResponseUtils.GetReCode(re),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
