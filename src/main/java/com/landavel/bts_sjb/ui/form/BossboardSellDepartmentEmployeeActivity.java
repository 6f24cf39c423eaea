/*
 * Shows a paged ranking of employees for one organisation and time range, read from the
 * "/report/saledetail" enterprise endpoint. Query parameters arrive as intent extras in
 * loadIntent, and the title falls back to a fixed text when no name is passed. lstData is the
 * single list shared by the adapter and getData. Refreshes, including the one on every onResume,
 * replace it, and load-more pages of 10 are appended to it. The adapter marks the first three rows
 * with medal images and the rest with a numeric rank.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportSellDepartmentEmployee;
import com.landavel.bts_sjb.business.jasondata.ReportSellDepartmentEmployeeSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 部门员工排行
 */
public class BossboardSellDepartmentEmployeeActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    private int id;
    private String organName;
    /**
     * The initial 1 is replaced in loadIntent, which falls back to 0 when the TIMETYPE extra is
     * absent.
     */
    int timeType = 1;
    long beginTime, endTime;
    CommonATAAdapter<ReportSellDepartmentEmployee.User> adapter;
    /**
     * Backs the adapter directly, so changes here appear after notifyDataSetChanged.
     */
    ArrayList<ReportSellDepartmentEmployee.User> lstData = new ArrayList<ReportSellDepartmentEmployee.User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_sell_department_employee);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first row each time the screen returns to the foreground, discarding
        // any pages loaded earlier.
        getData(0);
    }

    private void loadIntent() {
        // A missing ID extra gives 0, and a missing CODE extra leaves organName null, which
        // loadView handles with a default title.
        this.id = getIntent().getIntExtra("ID", 0);
        this.organName = getIntent().getStringExtra("CODE");
        this.timeType = getIntent().getIntExtra("TIMETYPE", 0);
        this.beginTime = getIntent().getLongExtra("BEGINTIME", 0);
        this.endTime = getIntent().getLongExtra("ENDTIME", 0);
    }

    private void loadView() {
        if (organName != null) {
            setTitleBarText(organName);
        } else {
            setTitleBarText("销售排行");
        }
        adapter = new CommonATAAdapter<ReportSellDepartmentEmployee.User>(this, lstData, R.layout.item_bossboard_sell_employee) {
            @Override
            public void convert(ViewATAHolder holder, ReportSellDepartmentEmployee.User bean, int position) {
                ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
                x.image().bind(iv_icon, bean.photoUrl, new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                ImageView im_rankings = (ImageView) holder.getView(R.id.im_rankings);
                TextView tv_rankings = (TextView) holder.getView(R.id.tv_rankings);
                // Positions 0 to 2 show medal images and hide the number. From position 3 on, the
                // image is hidden and the rank text is position + 1, so the fourth row shows "4".
                if (position == 0) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_1));
                } else if (position == 1) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_2));
                } else if (position == 2) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_3));
                } else {
                    im_rankings.setVisibility(View.GONE);
                    tv_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setText((position + 1) + "");
                }
                holder.setText(R.id.tv_user_name, bean.userName);
                holder.setText(R.id.tv_organ_name, bean.organName);
                // longValue drops any fractional part, so 1234.9 is shown as "1234".
                holder.setText(R.id.tv_money, bean.money.longValue() + "");
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        // Scrolling to the end fetches the next page (what = 1), while pull-to-refresh reloads
        // from the start (what = 0).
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
    }

    // what: 0 = refresh, 1 = load more
    private void getData(final int what) {
        // A refresh starts at offset 0, and load-more continues from the number of rows already
        // held. For example, with 20 rows loaded the request asks for rows 20 to 29.
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }
        ReportSellDepartmentEmployeeSend sendInfo = new ReportSellDepartmentEmployeeSend();
        sendInfo.userId = ddzCache.getAccountEncryId();
        sendInfo.id = this.id;
        sendInfo.timeType = this.timeType;
        sendInfo.beginTime = this.beginTime;
        sendInfo.endTime = this.endTime;
        sendInfo.start = start;
        sendInfo.count = 10;
        String json = sendInfo.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/saledetail", json, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                ReportSellDepartmentEmployee returnInfo = gson.fromJson(jason, ReportSellDepartmentEmployee.class);
                // rc 0 is treated as success. Any other code still ends the list's matching load
                // or refresh state and shows the text that GetReCode returns for the response.
                if (returnInfo.rc == 0) {
                    switch (what) {
                        case 1:
                            alv_data.onLoadComplete();
                            // Load-more appends the new page after the existing rows.
                            lstData.addAll(returnInfo.users);
                            break;
                        case 0:
                            alv_data.onRefreshComplete();
                            // Refresh clears the old rows first, so the list holds only the
                            // returned page.
                            lstData.clear();
                            lstData.addAll(returnInfo.users);
                            break;
                    }
                    // Passes the number of rows in this response, not the total, to the list view.
                    alv_data.setResultSize(returnInfo.users.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 1) {
                        alv_data.onLoadComplete();
                    } else {
                        alv_data.onRefreshComplete();
                    }
                    Toast.makeText(BossboardSellDepartmentEmployeeActivity.this, DDZResponseUtils.GetReCode(returnInfo), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
