/*
 * Shows a sales ranking of individual employees. The time-range selector stores timeType,
 * beginTime and endTime, and each range change, pull-to-refresh or load-more calls
 * getSellEmployee. That method posts a ReportSaletopSend with type 2 to /report/saletop and parses
 * the Gson reply into lstData, replacing it on refresh (what 0) or appending on load-more (what
 * 1). Rows show a photo, a medal or numeric rank, the employee and department names, and the
 * amount; rows have no click handling.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售人员
 */
@ContentView(R.layout.fragment_bossboard_sell_employee)
public class BossboardSellEmployeeFragment extends DDZFragment {

    /**
     * Never reassigned here, so every request from this fragment asks for employee rows.
     */
    int type = 2;//类型,1-部门，2-人员

    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    /**
     * Set by the selector callbacks and sent with every request.
     */
    int timeType = 1;//时间选择类型
    long beginTime;//开始时间,类型为自定义的时候才传递
    long endTime;//结束时间,类型为自定义的时候才传递

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Reads lstData, which getSellEmployee changes in place before calling notifyDataSetChanged.
     */
    CommonATAAdapter<ReportSaletop.Result> adapter;
    ArrayList<ReportSaletop.Result> lstData = new ArrayList<>();

    /**
     * Cached root view, so the injected views and listeners are set up only once across view
     * re-creation.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // Detaches a reused view from its old container, because Android throws
        // IllegalStateException when a child that already has a parent is added.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        // Both callbacks store the chosen range and reload from offset 0, replacing the current
        // rows.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeType, long beginTime, long endTime) {
                BossboardSellEmployeeFragment.this.timeType = timeType;
                BossboardSellEmployeeFragment.this.beginTime = beginTime;
                BossboardSellEmployeeFragment.this.endTime = endTime;
                getSellEmployee(0);
            }

            @Override
            public void onTypeClick(int type) {
                BossboardSellEmployeeFragment.this.timeType = type;
                // Preset ranges zero the custom bounds, so earlier custom dates are not sent.
                BossboardSellEmployeeFragment.this.beginTime = 0l;
                BossboardSellEmployeeFragment.this.endTime = 0l;
                getSellEmployee(0);
            }
        });
        // Called after the callback is set, so any callback it triggers is already handled.
        ltav_timeselect.firstLoad();


        adapter = new CommonATAAdapter<ReportSaletop.Result>(getActivity(), lstData, R.layout.item_bossboard_sell_employee) {
            @Override
            public void convert(ViewATAHolder holder, ReportSaletop.Result data, int pos) {
                ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
                // Loads the employee photo as a circle, with the portrait icon if loading fails.
                x.image().bind(iv_icon, data.photoUrl, new ImageOptions.Builder()//
                        .setCircular(true)//
                        .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))//
                        .build());

                //前三名处理
                ImageView im_rankings = (ImageView) holder.getView(R.id.im_rankings);
                TextView tv_rankings = (TextView) holder.getView(R.id.tv_rankings);
                // Ranks come from the zero-based position: 0 to 2 get the medal images and later
                // rows the number pos + 1, e.g. pos 4 shows "5"; both visibilities are set in
                // every branch so a reused row view keeps no stale state.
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

                holder.setText(R.id.tv_user_name, data.userName);
                holder.setText(R.id.tv_organ_name, data.organName);
                // longValue drops any fraction, e.g. 980.9 is shown as 980.
                holder.setText(R.id.tv_money, data.money.longValue() + "");//销售金额
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        // Load-more asks for the page after the rows already held.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getSellEmployee(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSellEmployee(0);
            }
        });
    }

    /**
     * what selects the mode: 0 fetches from offset 0 and replaces, and 1 fetches from
     * lstData.size() and appends; e.g. with 10 rows held, load-more sends start 10 and count 10.
     */
    private void getSellEmployee(final int what) {
        int start = 0;
        if (what == 1)
            start = lstData.size();

        ReportSaletopSend send = new ReportSaletopSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        send.start = start;
        send.count = 10;

        String strSend = send.getJsonString();
        // onSuccess reads the final parameter what to pick the completion call and the list
        // update.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/saletop", strSend, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ReportSaletop res = gson.fromJson(data, ReportSaletop.class);
                // A nonzero rc leaves the rows unchanged, ends only the pending refresh or load,
                // and shows the message from DDZResponseUtils.GetReCode.
                if (res.rc == 0) {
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
                    // Reports the size of this page alone, not the running total.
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
