/*
 * Shows the current user's project counts by stage and opens a filtered customer list when one of
 * them is tapped. onCreate injects the views, sets the title, sends one request to the enterprise
 * endpoint "/report/myproject" and wires six tap handlers. The response is parsed with Gson; when
 * its rc is 0 it fills four LineReportView rows and two TextViews, and any other rc is shown as a
 * short toast. The tap handlers never read the loaded counts, so they work even before the
 * response arrives.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportMyproject;
import com.landavel.bts_sjb.business.jasondata.ReportMyprojectSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineReportView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Counts are loaded once per creation of the activity; nothing in this class reloads them when the
 * activity comes back to the foreground.
 */
public class ReportMyProjectActivity extends DDZTitleActivity {
    @ViewInject(R.id.lrv_dkg)
    LineReportView lrv_dkg; //lrv_dkg  待开工
    @ViewInject(R.id.lrv_sgz)
    LineReportView lrv_sgz; //lrv_sgz  施工中
    @ViewInject(R.id.lrv_ywg)
    LineReportView lrv_ywg; //lrv_ywg  已完工
    @ViewInject(R.id.lrv_yxj)
    LineReportView lrv_yxj; //lrv_yxj  已巡检
    @ViewInject(R.id.tv_ok)
    TextView tv_ok; //tv_ok  巡检合格客户数
    @ViewInject(R.id.tv_nook)
    TextView tv_nook; //tv_nook  巡检不合格客户数
    /**
     * Row containers around tv_ok and tv_nook. They take the taps that open the list with
     * TYPE_SELECT 5 and 6, not the TextViews themselves.
     */
    @ViewInject(R.id.ll_xjhg)
    LinearLayout ll_xjhg;
    @ViewInject(R.id.ll_xjbhg)
    LinearLayout ll_xjbhg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_my_project);
        // Injection must run after setContentView and before loadView, loadInfo and loadEvent. The
        // @ViewInject fields stay null until then, and each of those methods dereferences them.
        x.view().inject(this);
        loadView();
        loadInfo();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("我的工程");
    }

    private void loadInfo() {
        getReportMyproject();
    }

    private void loadEvent() {
        // All six handlers open CustomerManagerSpecialActivity with the same fragment name and an
        // empty KEY. Only the title and TYPE_SELECT differ: 1 to 4 for the four LineReportView
        // rows, and 5 and 6 for the two inspection rows.
        lrv_dkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                // The arguments travel as one nested Bundle under the extra "ITEM_NAME", so the
                // receiving screen has to read that extra first and then the keys inside it.
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "待开工客户");
                bundle.putInt("TYPE_SELECT", 1);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_sgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "施工中客户");
                bundle.putInt("TYPE_SELECT", 2);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_ywg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "已完工客户");
                bundle.putInt("TYPE_SELECT", 3);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_yxj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "已巡检客户");
                bundle.putInt("TYPE_SELECT", 4);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_xjhg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "巡检合格客户");
                bundle.putInt("TYPE_SELECT", 5);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_xjbhg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "巡检不合格客户");
                bundle.putInt("TYPE_SELECT", 6);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
    }

    private void getReportMyproject() {
        ReportMyprojectSend send = new ReportMyprojectSend();
        // The request carries only the encrypted account id from ddzCache, so the server decides
        // whose projects are counted.
        send.userId = ddzCache.getAccountEncryId();
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/report/myproject", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ReportMyproject reportMyproject = new Gson().fromJson(result, ReportMyproject.class);
                        // rc 0 marks a successful reply. Each count is shown with the 个 suffix, so
                        // a waitCount of 3 becomes "3个".
                        if (reportMyproject.rc == 0) {
                            lrv_dkg.setDownTxt(reportMyproject.waitCount + "个");
                            lrv_sgz.setDownTxt(reportMyproject.startCount + "个");
                            lrv_ywg.setDownTxt(reportMyproject.finishCount + "个");
                            lrv_yxj.setDownTxt(reportMyproject.inspecCount + "个");
                            tv_ok.setText(reportMyproject.qualifiedCount + "个");
                            tv_nook.setText(reportMyproject.unqualifiedCount + "个");
                        } else {
                            // Any other rc is turned into a message by DDZResponseUtils.GetReCode,
                            // and the rows keep whatever text they had before.
                            Toast.makeText(ReportMyProjectActivity.this, DDZResponseUtils.GetReCode(reportMyproject), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
