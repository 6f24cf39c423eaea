/*
 * Shows a grid menu of order-related screens and opens the one tapped. onCreate sets the layout,
 * injects the annotated views through xUtils, and then runs initView and initEvent. initView fills
 * lstReportType with four entries, each holding a label, an id, two icons and a target activity,
 * and binds that list to the grid through a CommonATAAdapter. A tap at a grid position starts the
 * activity class stored at the same position of lstReportType.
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
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ReportType;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandOperateActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;

    @ViewInject(R.id.iv_show)
    ImageView iv_show;
    ArrayList<CustomerOperateType> lstCustomerOperateType;
    ArrayList<ReportType> lstReportType;
    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;
    CustomerOperateAdapter customerOperateAdapter;
    ArrayList<String> lstRight = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_ope);
        // Injection has to run before initView, because initView uses iv_show and
        // gv_customeroperate, and the annotated fields stay unset until this call fills them.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent(){
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap launches a screen only while the inherited isClicked flag is true. The
                // flag is then cleared, so later taps do nothing until something sets it back.
                if(isClicked){
                    // The adapter was built over this same list, so the grid position indexes
                    // directly into lstReportType.
                    ReportType reportType = lstReportType.get(position);
                    Intent intentReport = new Intent(OrderDemandOperateActivity.this,reportType.activityClass);
                    startActivity(intentReport);
                    isClicked=false;
                }
            }
        });
    }
    private void initView(){
        setTitleBarText("订货管理");
        iv_show.setBackgroundResource(R.drawable.ic_orderdemand_ope);

        lstReportType = new ArrayList<>();

        lstReportType.add(new ReportType("订货记录",1,R.drawable.ic_orderdemandope01,R.drawable.ic_orderdemandope01,OrderDemandActivity.class));
        lstReportType.add(new ReportType("订货统计",2,R.drawable.ic_orderdemandope02,R.drawable.ic_orderdemandope02, OrderDemandProductActivity.class));
        lstReportType.add(new ReportType("地址管理",3,R.drawable.ic_orderdemandope03,R.drawable.ic_orderdemandope03,OrderDemandAddrListActivity.class));
        lstReportType.add(new ReportType("往来金额",4,R.drawable.ic_orderdemandope04,R.drawable.ic_orderdemandope04,OrderDemandAmountActivity.class));
        // Pads the list to an even length with a blank entry that has no target class. With the
        // four entries above, 4 % 2 is 0, so nothing is added.
        if(lstReportType.size()%2==1) {
            lstReportType.add(new ReportType("", 0, 0, 0,null));
        }
        // Each cell shows only the entry's name and its first icon resource; the second icon
        // passed to ReportType is not read here.
        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(com.elberio.platform.ui.adapter.ViewATAHolder viewHolder, ReportType repType, int posititon) {
                viewHolder.setText(R.id.tv_title,repType.name);
                viewHolder.setImageViewResource(R.id.iv_icon,repType.icRes);
            }
        };
        gv_customeroperate.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
    }


    private void initData(){
        for (int i=1;i<5;i++){
            lstRight.add("00"+i);
        }

//        为订单操作，根据权限，重置在wiget的lstCustomerOperateType
        for (int i=0;i<lstRight.size();i++){
            refreshClass(lstRight.get(i));
        }
        customerOperateAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a right code "001" to "004" onto slot 0 to 3 and appends the matching entry, which
     * carries the code with it. Any other code leaves i at -1, so the second switch adds nothing.
     */
    private void refreshClass(String rightcode){
        int i=-1;
        switch (rightcode){
            case "001" :
                i=0;
                break;
            case "002" :
                i=1;
                break;
            case "003" :
                i=2;
                break;
            case "004" :
                i=3;
                break;
            default:
        }
        switch (i){
            case 0:
                lstCustomerOperateType.add(new CustomerOperateType("订货记录",R.drawable.ic_orderdemandope01,R.drawable.ic_orderdemandope01, OrderDemandActivity.class,rightcode));
                break;
            case 1:
                lstCustomerOperateType.add(new CustomerOperateType("订货统计",R.drawable.ic_orderdemandope02,R.drawable.ic_orderdemandope02, OrderDemandProductActivity.class,rightcode));
                break;
            case 2:
                lstCustomerOperateType.add(new CustomerOperateType("地址管理",R.drawable.ic_orderdemandope03,R.drawable.ic_orderdemandope03, OrderDemandAddrListActivity.class,rightcode));
                break;
            case 3:
                lstCustomerOperateType.add(new CustomerOperateType("往来金额查询",R.drawable.ic_orderdemandope04,R.drawable.ic_orderdemandope04, OrderDemandAmountActivity.class,rightcode));
                break;
            default:
        }
    }
}
