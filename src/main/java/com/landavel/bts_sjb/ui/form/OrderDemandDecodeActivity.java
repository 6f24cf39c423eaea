/*
 * Shows a grid of project report types, and each real entry opens DecodeCustomerManagerActivity.
 * initView builds the entries, pads them to an even count with an empty entry that has no target
 * class, and binds them to the grid. initEvent then starts the tapped entry's class, passing its
 * grid position as the FROM extra, and uses the padding entry's null class to ignore taps on it.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ReportType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandDecodeActivity extends DDZTitleActivity {
    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;
    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;
    ArrayList<ReportType> lstReportType;
    ArrayList<String> lstRight = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_deco);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClicked) {
                    // The grid position indexes lstReportType directly, and this includes the
                    // padding entry at the end.
                    ReportType rt = lstReportType.get(position);
                    // the empty padding cell has no target screen
                    if (rt.activityClass == null) {
                        return;
                    }
                    Intent intent = new Intent(OrderDemandDecodeActivity.this, rt.activityClass);
                    // The position is sent as an int extra. For the three real entries, 0 to 2
                    // match the type numbers given to each ReportType in initView.
                    intent.putExtra("FROM", position);

                    startActivity(intent);
                    // Clearing isClicked ignores further taps while it stays false.
                    isClicked = false;
                }

            }
        });
    }


    private void initView() {
        setTitleBarText("项目报备");
        lstReportType = new ArrayList<>();
        lstReportType.add(new ReportType("家装报备", 0,
                R.drawable.ic_orderdemand_deco01,
                R.drawable.ic_orderdemand_deco01,
                DecodeCustomerManagerActivity.class));
        lstReportType.add(new ReportType("工程报备", 1,
                R.drawable.ic_orderdemand_deco02,
                R.drawable.ic_orderdemand_deco02,
                DecodeCustomerManagerActivity.class));
        lstReportType.add(new ReportType("集团报备", 2,
                R.drawable.ic_orderdemand_deco03,
                R.drawable.ic_orderdemand_deco03,
                DecodeCustomerManagerActivity.class));

        //当元素个数为奇数时在集合结尾添加一个空元素（类型为0）
        if (lstReportType.size() % 2 == 1) {
            // With three entries the count is odd, so a fourth is added and the total becomes 4.
            // It has an empty name, 0 for both resources and a null class.
            lstReportType.add(new ReportType("", 0, 0, 0, null));
        }

        // Each cell shows only the name and icRes. The second drawable argument passed to
        // ReportType is not read here.
        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(ViewATAHolder holder, ReportType item, int position) {
                holder.setText(R.id.tv_title, item.name);
                holder.setImageViewResource(R.id.iv_icon, item.icRes);
            }
        };
        gv_customeroperate.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
    }


}
