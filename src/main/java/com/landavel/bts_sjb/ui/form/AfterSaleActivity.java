/*
 * Shows the after-sales menu as a grid of entries, one per granted right code, each opening its
 * own screen. If the application-wide rights list is empty, the rights are fetched first and the
 * grid is built in the callback; otherwise the grid is built at once and the count of repairs
 * awaiting receipt is requested to badge the service entry. Rights live in DDZApplication, so a
 * fetch here also serves later screens. A help icon is shown depending on whether help content
 * exists for code "S1", and taps on it are passed to the help helper.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ReportType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.RepairCountGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后管理
 */
public class AfterSaleActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_report)
    GridView gv_report;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    /**
     * Application-wide objects taken in onCreate; right holds the merged rights and help URLs used
     * by loadEvent.
     */
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    ArrayList<ReportType> lstReportType;
    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);
        x.view().inject(this);
        ddzApplication = ((DDZApplication) getApplication());
        // right must be set before loadEvent, which reads it for the help icon.
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();

        loadEvent();
    }


    private void loadView() {
        setTitleBarText("售后管理");

        // An empty cached rights list means rights were never loaded, so they are fetched from the
        // server. Only the cached branch requests the pending count for the badge.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
            gettypelist();
        }
    }

    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String values = basedataGetrightsSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", values, new IGetJason() {
            @Override
            public void onSuccess(String values) {
                BasedataGetrights basedataGetrights = new Gson().fromJson(values, BasedataGetrights.class);
                if (basedataGetrights.rc == 0) {
                    // Stores the rights application-wide and merges them with the doc URLs into
                    // the help helper, so later openings use the cached branch.
                    ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights, basedataGetrights.docUrls);

                    haveRightOpe();
                } else {
                    Toast.makeText(AfterSaleActivity.this, DDZResponseUtils.GetReCode(basedataGetrights), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the grid from the rights: each code from "S11" to "S18" that checkRight grants adds
     * one entry in this fixed order. Each entry carries a title, an id, the icon twice and the
     * screen to open. Recreating the list drops any badge counts set earlier.
     */
    public void haveRightOpe() {
        //权限内容
        lstReportType = new ArrayList<>();
        if (ddzApplication.getDdzRight().checkRight("S11")) {
            lstReportType.add(new ReportType("售后登记", 1, R.drawable.ic_after_edit, R.drawable.ic_after_edit, RepairListShowActivity.class));

        }
        if (ddzApplication.getDdzRight().checkRight("S12")) {
            lstReportType.add(new ReportType("售后派工", 2, R.drawable.ic_after_dispatch, R.drawable.ic_after_dispatch, AfterDispatchActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("S13")) {
            lstReportType.add(new ReportType("售后服务", 3, R.drawable.ic_after_service, R.drawable.ic_after_service, AfterServiceActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("S14")) {
            lstReportType.add(new ReportType("配件领退", 4, R.drawable.ic_after_sqbj, R.drawable.ic_after_sqbj, AfterRepairPartsActivity.class));

        }
        if (ddzApplication.getDdzRight().checkRight("S15")) {
            lstReportType.add(new ReportType("配件审批", 5, R.drawable.ic_after_pjsp, R.drawable.ic_after_pjsp, AfterRepairExamineActivity.class));

        }
        if (ddzApplication.getDdzRight().checkRight("S16")) {
            lstReportType.add(new ReportType("我的配件", 6, R.drawable.ic_after_wdpj, R.drawable.ic_after_wdpj, AfterMyProductActivity.class));

        }

        if (ddzApplication.getDdzRight().checkRight("S17")) {
            lstReportType.add(new ReportType("自购件管理", 7, R.drawable.ic_after_zgjgl, R.drawable.ic_after_zgjgl, AfterProductSelflistActivity.class));

        }

        if (ddzApplication.getDdzRight().checkRight("S18")) {
            // Shares id 7 with the previous entry; only id 3 is matched when badges are set.
            lstReportType.add(new ReportType("订购配件", 7, R.drawable.ic_after_dgpj, R.drawable.ic_after_dgpj, AfterProductOrderActivity.class));

        }


        // With an odd count a blank entry is appended, e.g. 5 granted entries become 6. Its id 0
        // never matches a badge and its null class makes taps do nothing.
        if (lstReportType.size() % 2 == 1) {
            //如果是单数，最后一个按钮不显示
            lstReportType.add(new ReportType("", 0, 0, 0, null));
        }

        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(ViewATAHolder holder, ReportType reportType, int position) {
                // The badge shows only for a positive count; INVISIBLE keeps its space so the
                // title and icon do not shift.
                if (reportType.messageCount > 0) {
                    holder.setText(R.id.tv_messagesum, "" + reportType.messageCount);
                    holder.getView(R.id.tv_messagesum).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_messagesum).setVisibility(View.INVISIBLE);
                }
                holder.setText(R.id.tv_title, reportType.name);
                holder.setImageViewResource(R.id.iv_icon, reportType.icRes);
            }
        };
        gv_report.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
        gv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps pass only while the inherited isClicked flag is true, and a launch clears
                // it, so quick repeated taps do not open a second screen until the flag is set
                // again.
                if (isClicked) {
                    ReportType reportType = lstReportType.get(position);
                    // Skips the blank placeholder entry, whose activityClass is null.
                    if (reportType.activityClass != null) {
                        Intent intent = new Intent(AfterSaleActivity.this, reportType.activityClass);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

    }


    private void loadEvent() {
        // The help icon is shown only when help content exists for "S1"; the listener is attached
        // either way.
        if (right.checkUrl("S1")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(AfterSaleActivity.this, "S1");
            }
        });

    }

    /**
     * Requests how many repairs await receipt, to badge the service entry.
     */
    private void gettypelist() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String values = onlyUserIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/gettobereceivedcount", values, new IGetJason() {
            @Override
            public void onSuccess(String values) {
                RepairCountGet repairCountGet = new Gson().fromJson(values, RepairCountGet.class);
                if (repairCountGet.rc == 0) {
                    // Only a positive count is written, to the entry with id 3 (售后服务); a zero
                    // count leaves badges unchanged and skips the refresh.
                    if (repairCountGet.count > 0) {
                        for (ReportType reportType : lstReportType) {
                            if (reportType.id == 3) {
                                reportType.messageCount = repairCountGet.count;
                            }
                        }
                        reportTypeCommonATAAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Errors here use ToastUtils, while the rights request shows its error with a
                    // short Toast.
                    ToastUtils.makeText(AfterSaleActivity.this, DDZResponseUtils.GetReCode(repairCountGet));
                }
            }
        });
    }

}
