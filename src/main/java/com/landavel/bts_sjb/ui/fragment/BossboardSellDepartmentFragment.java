/*
 * Shows a sales ranking by department. The time-range selector sets timeType, beginTime and
 * endTime, and each range change, pull-to-refresh or load-more calls getSellDepartment. That
 * method posts a ReportSaletopSend to /report/saletop and parses the JSON reply with Gson into
 * lstData, which the adapter renders. A refresh (what 0) replaces the list and a load-more (what
 * 1) appends to it. The first three rows get medal images and later rows a number, and tapping a
 * row opens the employee activity for that department with the current time range.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportSaletop;
import com.landavel.bts_sjb.business.jasondata.ReportSaletopSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.BossboardSellDepartmentEmployeeActivity;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售部门排行榜
 */
@ContentView(R.layout.fragment_bossboard_sell_department)
public class BossboardSellDepartmentFragment extends DDZFragment {
    /**
     * Never reassigned here, so every request from this fragment asks for department rows.
     */
    int type = 1;//类型,1-部门，2-人员

    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    /**
     * Set by the selector callbacks before each request, and forwarded to the employee activity on
     * a tap so the drill-down uses the same range.
     */
    int timeType = 1;//时间选择类型
    long beginTime;//开始时间,类型为自定义的时候才传递
    long endTime;//结束时间,类型为自定义的时候才传递

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Reads lstData, which getSellDepartment changes in place before calling notifyDataSetChanged.
     */
    CommonATAAdapter<ReportSaletop.Result> adapter;
    ArrayList<ReportSaletop.Result> lstData = new ArrayList<>();

    /**
     * Cached root view, so the inflated layout, injected views and listeners are kept when the
     * fragment's view is created again.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire up only on the first call; later calls reuse mView.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A reused view may still be attached to its old container, and Android throws
        // IllegalStateException when a child that already has a parent is added, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        // Both callbacks store the new range and reload from offset 0 as a refresh, replacing the
        // current rows.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeType, long beginTime, long endTime) {
                BossboardSellDepartmentFragment.this.timeType = timeType;
                BossboardSellDepartmentFragment.this.beginTime = beginTime;
                BossboardSellDepartmentFragment.this.endTime = endTime;
                getSellDepartment(0);
            }

            @Override
            public void onTypeClick(int type) {
                BossboardSellDepartmentFragment.this.timeType = type;
                // Preset ranges reset the custom bounds to 0, so dates from an earlier custom
                // choice are not sent.
                BossboardSellDepartmentFragment.this.beginTime = 0l;
                BossboardSellDepartmentFragment.this.endTime = 0l;
                getSellDepartment(0);
            }
        });
        // The callback is registered before firstLoad is called, so any callback it triggers is
        // already handled.
        ltav_timeselect.firstLoad();


        adapter = new CommonATAAdapter<ReportSaletop.Result>(getActivity(), lstData, R.layout.item_bossboard_sell_department) {
            @Override
            public void convert(ViewATAHolder holder, ReportSaletop.Result data, int pos) {
                ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
                // Loads the department photo as a circle, falling back to the department icon if
                // loading fails.
                x.image().bind(iv_icon, data.photoUrl, new ImageOptions.Builder()//
                        .setCircular(true)//
                        .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_address_depart2))//
                        .build());

                //前三名处理
                ImageView im_rankings = (ImageView) holder.getView(R.id.im_rankings);
                TextView tv_rankings = (TextView) holder.getView(R.id.tv_rankings);
                // pos is the zero-based row position: 0 to 2 show the ic_top_1 to ic_top_3 images,
                // and from 3 on the text shows pos + 1, e.g. pos 3 shows "4"; both visibilities
                // are set in every branch so a reused row view keeps no stale state.
                if (pos == 0) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_1));
                } else if (pos == 1) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_2));
                } else if (pos == 2) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_3));
                } else {
                    im_rankings.setVisibility(View.GONE);
                    tv_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setText((pos + 1) + "");
                }

                holder.setText(R.id.tv_organ_name, data.organName);
                // longValue drops any fraction, e.g. 1234.56 is shown as 1234.
                holder.setText(R.id.tv_money, data.money.longValue() + "");//销售金额
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a data row, so the data index is i - 1, e.g. tapping position
                // 1 opens lstData.get(0).
                if (i != 0 && isClicked) {
                    Intent mIntent = new Intent(getActivity(), BossboardSellDepartmentEmployeeActivity.class);
                    mIntent.putExtra("ID", lstData.get(i - 1).id);
                    mIntent.putExtra("CODE", lstData.get(i - 1).organName);
                    mIntent.putExtra("TIMETYPE", timeType);
                    mIntent.putExtra("BEGINTIME", beginTime);
                    mIntent.putExtra("ENDTIME", endTime);
                    startActivity(mIntent);
                    // Cleared after launching, so further taps do nothing until isClicked is set
                    // true again, which stops quick repeated taps from opening several activities.
                    isClicked = false;
                }
            }
        });
        // Load-more asks for the page after the rows already held.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getSellDepartment(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSellDepartment(0);
            }
        });
    }

    /**
     * what selects the mode: 0 requests from offset 0 and replaces the list, and 1 requests from
     * lstData.size() and appends; e.g. with 20 rows held, load-more sends start 20 and count 10.
     */
    private void getSellDepartment(final int what) {
        int start = 0;
        if (what == 1)
            start = lstData.size();

        ReportSaletopSend send = new ReportSaletopSend();
        // Built fresh on each call, so the request carries the latest type and time range.
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        send.start = start;
        send.count = 10;

        String strSend = send.getJsonString();
        // The reply is handled in onSuccess, which reads the final parameter what to tell refresh
        // from load-more.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/saletop", strSend, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ReportSaletop res = gson.fromJson(data, ReportSaletop.class);
                // On a nonzero rc the list is left unchanged, and only onRefreshComplete or
                // onLoadComplete is called.
                if (res.rc == 0) {
                    // The matching completion call ends the list's refresh or load state before
                    // the rows change.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(res.results);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(res.results);
                            break;
                    }
                    // Reports how many rows this page returned, not the running total.
                    alv_data.setResultSize(res.results.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
