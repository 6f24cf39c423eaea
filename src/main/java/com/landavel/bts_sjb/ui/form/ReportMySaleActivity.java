/*
 * Shows the current user's sales figures for a chosen time range and opens detail lists from each
 * figure. The LineTimehorizonATAView picks a preset time type or a custom range, and each pick
 * sends a request to "/report/mysale"; the underling toggle flips containunderling and resends the
 * last range. The last range and the toggle live in four fields that the request builder and every
 * drill-down handler read, so the lists open with the same filter the report shows. A reply with
 * rc 0 fills five count rows and two money totals, and any other rc becomes a toast.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportMysale;
import com.landavel.bts_sjb.business.jasondata.ReportMysaleSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineReportView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Extends DDZBaseActivity rather than the titled base activity, so it closes itself through its
 * own fl_back button.
 */
public class ReportMySaleActivity extends DDZBaseActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back; //fl_back  返回
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect; //ltav_timeselect  时间选择
    @ViewInject(R.id.ll_containunderling)
    LinearLayout ll_containunderling;
    @ViewInject(R.id.iv_containunderling)
    ImageView iv_containunderling; //iv_containunderling  含下属 是否选择
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney; //tv_totalmoney  总金额
    @ViewInject(R.id.tv_getmoney)
    TextView tv_getmoney; //tv_getmoney  已回款
    @ViewInject(R.id.ll_contract)
    LinearLayout ll_contract; //ll_contract  合同金额控件
    @ViewInject(R.id.ll_payment)
    LinearLayout ll_payment; //ll_payment  回款金额控件
    @ViewInject(R.id.lrv_zy)
    LineReportView lrv_zy;
    @ViewInject(R.id.lrv_yx)
    LineReportView lrv_yx;
    @ViewInject(R.id.lrv_dd)
    LineReportView lrv_dd;
    @ViewInject(R.id.lrv_ts)
    LineReportView lrv_ts;
    @ViewInject(R.id.lrv_qy)
    LineReportView lrv_qy;

    /**
     * Filter state shared by the request and the drill-down handlers. Before any time pick,
     * timeType, start and end keep their Java default of 0, so tapping the underling toggle at
     * that point requests type 0 with a range of 0 to 0.
     */
    boolean containunderling = false;
    int timeType;
    /**
     * start and end are 0 whenever a preset type was picked; only a custom range stores real
     * bounds.
     */
    long start;
    long end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_my_sale);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView() {
        // The callback is registered before firstLoad, so any callback that firstLoad triggers
        // already reaches getReportMysale.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int type, long startTime, long endTime) {
                // The request takes the type and range from its parameters, so saving the fields
                // after the call does not change what is sent. The fields matter only for later
                // toggles and drill-downs.
                getReportMysale(type, startTime, endTime);
                timeType = type;
                start = startTime;
                end = endTime;
            }

            @Override
            public void onTypeClick(int type) {
                // A preset type sends 0 for both times and clears the stored range, so a later
                // toggle or drill-down does not reuse an older custom range.
                getReportMysale(type, 0, 0);
                timeType = type;
                start = 0;
                end = 0;
            }
        });
        ltav_timeselect.firstLoad();
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_containunderling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the request because getReportMysale reads
                // containunderling at call time and must send the new value. The icon is swapped
                // to match it.
                containunderling = !containunderling;
                if(containunderling){
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_on));
                }else{
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_off));
                }
                // Reuses the stored type and range, so only the underling filter changes between
                // the two requests.
                getReportMysale(timeType, start, end);
            }
        });
        lrv_zy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the five count rows opens the same fragment with the current type, range
                // and underling flag. TYPE_SELECT is 1 for this row, 2 for lrv_yx, 3 for lrv_dd, 5
                // for lrv_ts and 4 for lrv_qy, so the value does not follow the rows' order on
                // screen.
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "资源客户");
                bundle.putInt("TYPE_SELECT", 1);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "意向客户");
                bundle.putInt("TYPE_SELECT", 2);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "丢单客户");
                bundle.putInt("TYPE_SELECT", 3);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "被投诉客户");
                bundle.putInt("TYPE_SELECT", 5);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_qy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "签约客户");
                bundle.putInt("TYPE_SELECT", 4);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two money rows open SignCustomerMoneyListActivity instead. They are told
                // apart by TYPE "CONTRACT" or "PAYMENT" and carry no TYPE_SELECT.
                Intent intent = new Intent(ReportMySaleActivity.this, SignCustomerMoneyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "CONTRACT");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "合同金额");
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, SignCustomerMoneyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "PAYMENT");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "回款金额");
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
    }

    private void getReportMysale(int type, long startTime, long endTime) {
        ReportMysaleSend send = new ReportMysaleSend();
        // Every request carries the encrypted account id, the given type and range, and the
        // underling flag as it stands at the moment of the call.
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = type;
        send.beginTime = startTime;
        send.endTime = endTime;
        send.containSub = containunderling;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/report/mysale", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ReportMysale reportMysale = new Gson().fromJson(result, ReportMysale.class);
                        // rc 0 marks success. Counts get the 个 suffix, so a resCount of 12 shows
                        // as "12个".
                        if (reportMysale.rc == 0) {
                            lrv_zy.setDownTxt(reportMysale.resCount + "个");
                            lrv_yx.setDownTxt(reportMysale.intentCount + "个");
                            lrv_dd.setDownTxt(reportMysale.dropCount + "个");
                            lrv_ts.setDownTxt(reportMysale.complainCount + "个");
                            lrv_qy.setDownTxt(reportMysale.contractCount + "个");
                            // longValue drops any fractional part before display, so a
                            // contractMoney of 1234.56 shows as 1234 after the currency sign.
                            tv_totalmoney.setText("¥  " + reportMysale.contractMoney.longValue());
                            tv_getmoney.setText("¥ " + reportMysale.payMoney.longValue());
                        } else {
                            // Any other rc shows the text from DDZResponseUtils.GetReCode and
                            // leaves the previous figures on screen.
                            Toast.makeText(ReportMySaleActivity.this, DDZResponseUtils.GetReCode(reportMysale), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
