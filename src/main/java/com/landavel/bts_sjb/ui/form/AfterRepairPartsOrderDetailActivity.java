/*
 * Shows one parts purchase order loaded from the enterprise server and lets the user phone the
 * order's contact. onCreate injects views, reads the order id from the Intent, prepares the title
 * and photo grid, then posts the request. The success callback fills the fields, stores the phone
 * number for the call icon, and turns the numeric status into a label via getType and a color via
 * getStatusColor. The call icon's click is bound through the xUtils @Event annotation and opens
 * the dialer with the stored number.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairPartsOrderDetail;
import com.landavel.bts_sjb.business.jasondata.RepairPartsOrderDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订购配件详情
 */
public class AfterRepairPartsOrderDetailActivity extends DDZTitleActivity {
    /**
     * Order id from the "DEPART_ID" extra, -1 when absent; sent as orderId in the request.
     */
    private long id;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_cust_name)
    TextView tv_cust_name;
    @ViewInject(R.id.tv_pre_money)
    TextView tv_pre_money;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.iv_call)
    ImageView iv_call;
    @ViewInject(R.id.tv_phoneNo)
    TextView tv_phoneNo;
    ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
    /**
     * Written by the success callback and read by onClick when the call icon is tapped.
     */
    private String phoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repair_parts_order_detail);
        // Injection must come after setContentView so the annotated views and the @Event handler
        // bind to this layout.
        x.view().inject(this);
        // initIntent must run before initData, which sends id; initView sets up the photo grid
        // before the callback may add images.
        initIntent();
        initView();
        initData();
    }


    private void initData() {
        RepairPartsOrderDetailSend repairPartsOrderDetailSend = new RepairPartsOrderDetailSend();
        repairPartsOrderDetailSend.userId = ddzCache.getAccountEncryId();
        repairPartsOrderDetailSend.orderId = id;
        String values = repairPartsOrderDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/orderdetail", values, new IGetJason() {
            @Override
            public void onSuccess(String values) {
                RepairPartsOrderDetail repairPartsOrderDetail = new Gson().fromJson(values, RepairPartsOrderDetail.class);
                // rc 0 means success; any other code only shows a toast.
                if (repairPartsOrderDetail.rc == 0) {
                    tv_code.setText("申请单号：" + repairPartsOrderDetail.order.code);
                    tv_cust_name.setText("关联客户：" + repairPartsOrderDetail.order.custName);
                    // time is taken as epoch milliseconds and formatted to the minute.
                    tv_time.setText("申请时间：" + ATADateUtils.getStrTime(new Date(repairPartsOrderDetail.order.time), "yyyy-MM-dd HH:mm"));
                    tv_pre_money.setText(repairPartsOrderDetail.order.preMoney.toString());
                    phoneNo = repairPartsOrderDetail.order.phoneNo;
                    tv_phoneNo.setText(phoneNo);
                    // The call icon is hidden for a null or empty number, so dialing is only
                    // offered when there is something to dial.
                    if (phoneNo == null || phoneNo.length() == 0) {
                        iv_call.setVisibility(View.GONE);
                    }
                    tv_reason.setText(repairPartsOrderDetail.order.content);
                    // Label and color both come from the same status code, e.g. 1 gives "采购中" in
                    // orange-red.
                    tv_status.setText(getType(repairPartsOrderDetail.order.status));
                    tv_status.setTextColor(getStatusColor(repairPartsOrderDetail.order.status));
                    // Images are loaded only when present; otherwise the grid is hidden with GONE
                    // so it takes no space.
                    if (repairPartsOrderDetail.order.images != null && repairPartsOrderDetail.order.images.size() > 0) {
                        lgv_photo.addImages(repairPartsOrderDetail.order.images, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(AfterRepairPartsOrderDetailActivity.this, DDZResponseUtils.GetReCode(repairPartsOrderDetail), Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * xUtils routes clicks on iv_call here; the switch on the view id picks the action.
     */
    @Event(R.id.iv_call)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNo));
                // Starts the dialer in a new task rather than on this activity's stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        setTitleBarText("订购单详情");
        lgv_photo.showDatums(lstImageIcon, true, true);
        lgv_photo.setTitle("图片");
    }


    private void initIntent() {
        id = this.getIntent().getLongExtra("DEPART_ID", -1);
    }

    /**
     * Maps status to the text color: 0 green, 1 orange-red, 2 amber; any other value falls to
     * default and also gets amber.
     */
    public int getStatusColor(int status) {
        int color;
        switch (status) {
            case 0:
                color = Color.rgb(0x5b, 0xbf, 0x63);
                break;
            case 1:
                color = Color.rgb(0xff, 0x45, 0x00);
                break;
            case 2:
                color = Color.rgb(0xff, 0x9e, 0x1e);
                break;
            default:
                color = Color.rgb(0xff, 0x9e, 0x1e);
                break;
        }

        return color;
    }

    /**
     * Maps status to a label for codes 0 to 2; any other code leaves the result null.
     */
    private String getType(int type) {
        String status = null;
        switch (type) {
            case 0:
                status = "新增";
                break;
            case 1:
                status = "采购中";
                break;
            case 2:
                status = "已完成";
                break;
        }
        return status;
    }
}
