/*
 * Shows a grid of report and query entries that the current account has rights to, and opens the
 * matching screen when one is tapped. onCreate keeps the application and its help-URL rights
 * object. loadView then either builds the grid at once from rights the application already holds,
 * or fetches them from the enterprise server, stores them on the application and builds the grid
 * afterwards. haveRightOpe turns each granted right code into a ReportType cell, pads the list for
 * the two-column layout and binds it to the grid through an adapter.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ReportType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportActivity extends DDZTitleActivity {
    @ViewInject(R.id.gv_report)
    GridView gv_report;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    ArrayList<ReportType> lstReportType;
    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;
    DDZApplication ddzApplication;
    /**
     * Used only for the help icon: checkUrl decides whether the icon shows, and judgeHelpInfo runs
     * when it is tapped, both with the W3 code.
     */
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right=ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadEvent() {
        // haveRightOpe also sets this icon visible, so whichever of the two runs later decides.
        // When rights are already cached, loadView runs before this method, so this check has the
        // final word.
        if (right.checkUrl("W3")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(ReportActivity.this,"W3");
            }
        });
    }


    private void loadView() {
        setTitleBarText("查询统计");
        // An empty rights list triggers a fetch. Once a fetch stores a non-empty list on the
        // application, later openings skip the request and go straight to building the grid.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }


    private void getBasedataGetrights(){
        BasedataGetrightsSend basedataGetrightsSend=new BasedataGetrightsSend();
        basedataGetrightsSend.userId=ddzCache.getAccountEncryId();
        String strJson=basedataGetrightsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", strJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights basedataGetrights=new Gson().fromJson(result,BasedataGetrights.class);
                // Only a zero rc is handled; any other result leaves the grid unbuilt and shows no
                // message. The rights and doc URLs are also merged into the help-URL helper, so
                // that help checks see the same codes.
                if(basedataGetrights.rc==0){
                    ddzApplication.getDdzRight().rights=basedataGetrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights,basedataGetrights.docUrls);
                    haveRightOpe();
                }
            }
        });
    }

    public void haveRightOpe(){
        iv_image.setVisibility(View.VISIBLE);
        lstReportType = new ArrayList<>();
        // Cells appear in the order of these checks, not by the numeric second argument, so the
        // entry with 6 comes first. Each denied code just leaves its cell out.
        if (ddzApplication.getDdzRight().checkRight("W36")) {
            lstReportType.add(new ReportType("签到查询", 6, R.drawable.ic_report_sign, R.drawable.ic_report_sign, WorkSignGetActivity.class));
        }

        if (ddzApplication.getDdzRight().checkRight("W31")) {
            lstReportType.add(new ReportType("我的销售", 1, R.drawable.ic_report_mysale, R.drawable.ic_report_mysale, ReportMySaleActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W32")) {
            lstReportType.add(new ReportType("我的工程", 2, R.drawable.ic_report_myproject, R.drawable.ic_report_myproject, ReportMyProjectActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W33")) {
            lstReportType.add(new ReportType("合同余款", 3, R.drawable.ic_report_contract, R.drawable.ic_report_contract, ReportContractActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W34")) {
            lstReportType.add(new ReportType("合同查询", 4, R.drawable.ic_report_contract_select, R.drawable.ic_report_contract_select, ReportContractSelectActivity.class));
        }

        if (ddzApplication.getDdzRight().checkRight("W37")) {
            lstReportType.add(new ReportType("产品查询", 5, R.drawable.ic_report_product_select, R.drawable.ic_report_product_select, ProductAddListActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W35")) {
            lstReportType.add(new ReportType("合同产品", 7, R.drawable.ic_report_product_all, R.drawable.ic_report_product_all, ProductStatActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W38")) {
            lstReportType.add(new ReportType("销售统计", 8, R.drawable.ic_report_contract_sell, R.drawable.ic_report_contract_sell, SaleContractActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W39")) {
            lstReportType.add(new ReportType("工程案例", 9, R.drawable.ic_report_project_case, R.drawable.ic_report_project_case, ReportProjectCaseActivity.class));
        }

        // pad to an even count so the two-column grid stays filled
        if (lstReportType.size() % 2 == 1) {
            // The filler has no title, icon resource 0 and no target class, so taps on it are
            // ignored below. For example, three granted codes give three cells plus this filler,
            // four in all.
            lstReportType.add(new ReportType("", 0, 0, 0, null));
        }
        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(ViewATAHolder helper, ReportType item, int position) {
                helper.setText(R.id.tv_title, item.name);
                helper.setImageViewResource(R.id.iv_icon, item.icRes);
            }
        };
        gv_report.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
        gv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked gates navigation and is cleared right after startActivity, so further
                // taps do nothing until the flag is set true again. Tapping the filler leaves the
                // flag set.
                if(isClicked) {
                    ReportType reportType = lstReportType.get(position);
                    if (reportType.activityClass != null) {
                        Intent intent = new Intent(ReportActivity.this, reportType.activityClass);
                        startActivity(intent);
                        isClicked=false;
                    }
                }
            }
        });
    }
}
