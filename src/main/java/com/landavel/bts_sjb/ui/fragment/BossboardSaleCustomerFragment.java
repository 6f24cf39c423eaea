/*
 * Shows two histograms, one for intent customers and one for signed customers, for a chosen time
 * range, both filled from one /report/customer response. The time selector drives everything: each
 * choice updates timeType, beginTime and endTime and fetches again. These same fields are copied
 * into the bundles that open CustomerManagerSpecialActivity. A chart's title opens it with the
 * bundle built at click time, and a department bar opens it with the bundle handed to the chart on
 * the last refresh.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportComplainSend;
import com.landavel.bts_sjb.business.jasondata.ReportCustomer;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts_sjb.ui.widget.BossboardHistogramView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售看板 - 客户信息：所选时间内新增的意向、签约客户数，按部门分；点部门或标题看客户明细
 */
@ContentView(R.layout.fragment_bossboard_sale_customer)
public class BossboardSaleCustomerFragment extends DDZFragment {

    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.bhv_yx)
    BossboardHistogramView bhv_yx;
    @ViewInject(R.id.bhv_qy)
    BossboardHistogramView bhv_qy;

    /**
     * Same cached-view pattern: inflate once, then detach from any old parent on every call.
     */
    private View mView;
    /**
     * Preset 1 with a zero begin and end until the selector reports a choice.
     */
    int timeType = 1;
    long beginTime;
    long endTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        // The report is requested only from this callback, which is why it is registered before
        // firstLoad.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeT, long beginT, long endT) {
                timeType = timeT;
                beginTime = beginT;
                endTime = endT;
                getReportCustomer();
            }

            @Override
            public void onTypeClick(int timeT) {
                // Preset range: begin and end are reset to 0 so an earlier custom range does not
                // leak into the request or the detail bundles.
                timeType = timeT;
                beginTime = 0;
                endTime = 0;
                getReportCustomer();
            }
        });
        ltav_timeselect.firstLoad();
        bhv_yx.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                openCustomers(DDZTypes.CUSTOMERTYPE_YX, "意向客户");
            }
        });
        bhv_qy.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                openCustomers(DDZTypes.CUSTOMERTYPE_QY, "签约客户");
            }
        });
    }

    /**
     * 客户明细页的参数：时间、客户类型；点部门时由柱状图再加上部门
     */
    private Bundle detailBundle(int custType, String title) {
        // Built from the fields at call time, so the title click uses the range selected when
        // tapped, while the bars keep the bundle made at their last refresh.
        Bundle bundle = new Bundle();
        bundle.putInt("TIMETYPE", timeType);
        bundle.putLong("BEGINTIME", beginTime);
        bundle.putLong("ENDTIME", endTime);
        bundle.putString("KEY", "");
        bundle.putInt("CUSTOM_TYPE", custType);
        bundle.putString("FRAGMENT_TITLE", title);
        bundle.putString("FRAGMENT_NAME", "customerManagerBossDeptCustomerFragment");
        return bundle;
    }

    private void openCustomers(int custType, String title) {
        Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
        // The whole bundle travels as a single extra under ITEM_NAME rather than as separate
        // intent extras.
        intent.putExtra("ITEM_NAME", detailBundle(custType, title));
        startActivity(intent);
    }

    private void getReportCustomer() {
        ReportComplainSend send = new ReportComplainSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/customer", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ReportCustomer report = new Gson().fromJson(json, ReportCustomer.class);
                if (report.rc == 0) {
                    // Entries are routed by type; other types are ignored, and a chart with no
                    // matching entry keeps its previous data.
                    for (ReportCustomer.Customer item : report.customers) {
                        if (item.type == DDZTypes.CUSTOMERTYPE_YX) {
                            // The chart gets a bundle built now, fixing the range that produced
                            // this response for its department taps.
                            bhv_yx.refreshReportCustomer(item, detailBundle(item.type, "意向客户"));
                        } else if (item.type == DDZTypes.CUSTOMERTYPE_QY) {
                            bhv_qy.refreshReportCustomer(item, detailBundle(item.type, "签约客户"));
                        }
                    }
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(report));
                }
            }
        });
    }
}
