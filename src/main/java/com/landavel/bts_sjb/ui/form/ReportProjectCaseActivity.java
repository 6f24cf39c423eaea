/*
 * Shows a project-case summary screen with three count rows, each opening a customer list for one
 * stage. onCreate binds the annotated views, hides ll_xunjian, sends one request to the enterprise
 * "/report/project" endpoint and attaches the click handlers. The counts arrive in the IGetJason
 * callback and are written into the rows' lower text; a nonzero rc shows a toast instead. The
 * click handlers do not depend on that request, so the rows can be tapped before the counts load.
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

public class ReportProjectCaseActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_xunjian)
    LinearLayout ll_xunjian;
    @ViewInject(R.id.lrv_dkg)
    LineReportView lrv_dkg;
    @ViewInject(R.id.lrv_sgz)
    LineReportView lrv_sgz;
    @ViewInject(R.id.lrv_ywg)
    LineReportView lrv_ywg;
    @ViewInject(R.id.lrv_yxj)
    LineReportView lrv_yxj;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.tv_nook)
    TextView tv_nook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_my_project);
        // Must run after setContentView and before loadView, because loadView and loadEvent
        // dereference the @ViewInject fields that this call fills in.
        x.view().inject(this);
        loadView();
        loadInfo();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("项目案例");
        // Hides the ll_xunjian block so that only the report rows stay visible on this screen.
        ll_xunjian.setVisibility(View.GONE);
    }

    private void loadInfo() {
        getReportProject();
    }

    private void loadEvent() {
        lrv_dkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three handlers builds the same bundle and differs only in
                // FRAGMENT_TITLE and TYPE_SELECT (1 waiting to start, 2 under construction, 3
                // finished), so the receiving fragment tells the stages apart by TYPE_SELECT.
                Intent intent = new Intent(ReportProjectCaseActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportProjectCaseFragment");
                bundle.putString("KEY", "");

                bundle.putString("FRAGMENT_TITLE", "待开工客户");
                bundle.putInt("TYPE_SELECT", 1);


                // The bundle is nested under the "ITEM_NAME" extra rather than spread into the
                // intent, so the target activity has to read it back with that key.
                intent.putExtra("ITEM_NAME", bundle);

                startActivity(intent);

            }
        });

        lrv_sgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportProjectCaseActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportProjectCaseFragment");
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
                Intent intent = new Intent(ReportProjectCaseActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportProjectCaseFragment");
                bundle.putString("KEY", "");

                bundle.putString("FRAGMENT_TITLE", "已完工客户");
                bundle.putInt("TYPE_SELECT", 3);


                intent.putExtra("ITEM_NAME", bundle);

                startActivity(intent);
            }
        });

    }
    private void getReportProject() {
        ReportMyprojectSend send=new ReportMyprojectSend();
        // The request carries only the encrypted account id taken from the cache.
        send.userId=ddzCache.getAccountEncryId();
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ReportProjectCaseActivity.this, ddzCache.getEnterpriseUrl(), "/report/project",json, new IGetJason() {
            @Override
            public void onSuccess(String json) {

                ReportMyproject get=new Gson().fromJson(json, ReportMyproject.class);
                // rc 0 means success; each count gets the "个" unit suffix appended, so a waitCount
                // of 3 is shown as "3个".
                if (get.rc==0){
                    lrv_dkg.setDownTxt(get.waitCount+"个");
                    lrv_sgz.setDownTxt(get.startCount+"个");
                    lrv_ywg.setDownTxt(get.finishCount+"个");

                }else{
                    Toast.makeText(ReportProjectCaseActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



}
