/*
 * Shows the items of one inspection. onCreate reads the extras and fills or hides the customer
 * header. Each onResume fetches the detail from the server and rebuilds ll_detail with one
 * ListLineInspectionItemDetail per item. The ISCLIENTDETAILSHOW extra decides the flag passed to
 * every item view.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.InspectionGetdetail;
import com.landavel.bts_sjb.business.jasondata.InspectionGetdetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.ListLineInspectionItemDetail;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionRecordDetailActivity extends DDZTitleActivity {


    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;

    @ViewInject(R.id.ll_detail)
    LinearLayout ll_detail;

    Long customId;
    long inspectionId;
    String inspectionName;
    String remark;
    ArrayList<String> urls;
    int prjType;

    boolean isShowCustomerDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_record_detail);
        x.view().inject(this);
        loadIntent();
        loadView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        inspectionId = intent.getLongExtra("INSPECTION_ID", 0);
        inspectionName = intent.getStringExtra("INSPECTION_NAME");
        prjType = intent.getIntExtra("PRJTYPE", 0);
        // Only the value 2 turns the flag on. The default of 1, or any other value, leaves it off.
        int showRight=intent.getIntExtra("ISCLIENTDETAILSHOW",1);          //   1 不显示客户详细信息      2 显示客户详细信息
        if(showRight==2){
           isShowCustomerDetail = true;
        }else {
            isShowCustomerDetail = false;
        }
    }

    private void loadView() {
        setTitleBarText(inspectionName);
        // A customId of 0, which is also what a missing extra gives, hides the customer header
        // instead of loading it.
        if (customId != 0) {
            csdv_customer.flag = 1;
            csdv_customer.prjType=prjType;
            csdv_customer.loadInfo(InspectionRecordDetailActivity.this, ddzCache, customId);           // 加载form内容
        } else {
            csdv_customer.setVisibility(View.GONE);
        }

    }



    /**
     * Called from every onResume, so the items are fetched again each time the screen comes back
     * into view.
     */
    private void loadInfo() {
        getInspectionGetdetail();
    }


    private void getInspectionGetdetail() {

        InspectionGetdetailSend sd = new InspectionGetdetailSend();
        sd.userId = ddzCache.getAccountEncryId();
        sd.inspectionId = inspectionId;

        String sendData = sd.getJsonString();

        DDZGetJason.getEnterpriseJasonData(InspectionRecordDetailActivity.this, ddzCache.getEnterpriseUrl(), "/inspection/getdetail", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                InspectionGetdetail getdetail = new Gson().fromJson(result, InspectionGetdetail.class);
                if (getdetail.rc == 0) {

                    // Existing rows are removed first, so that repeated resumes do not stack
                    // duplicate item views.
                    ll_detail.removeAllViews();
                    for (InspectionGetdetail.Item item : getdetail.items) {
                        ListLineInspectionItemDetail itemDetail = new ListLineInspectionItemDetail(InspectionRecordDetailActivity.this);
                        itemDetail.refreshItem(item, isShowCustomerDetail);
                        ll_detail.addView(itemDetail);
                    }

                } else {
                    // On a nonzero rc, the views from the previous successful load stay in place
                    // and only the server error text is shown.
                    Toast.makeText(InspectionRecordDetailActivity.this, DDZResponseUtils.GetReCode(getdetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
