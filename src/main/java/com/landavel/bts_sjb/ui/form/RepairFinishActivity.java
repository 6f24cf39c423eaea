/*
 * Shows the details of one after-sales job, read-only. onCreate reads the repair id from the
 * intent and sets the field titles. Each onResume posts that id and the encrypted account id to
 * "/repair/detail" and fills the customer, type, requested time, assigned worker, completion time
 * and result from the response. Because the request runs on every resume, the screen reloads
 * whenever the user returns to it.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairDetail;
import com.landavel.bts_sjb.business.jasondata.RepairDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepairFinishActivity extends DDZTitleActivity {
    @ViewInject(R.id.lecav_contractname)
    LineShowCommonATAView lecav_contractname;
    @ViewInject(R.id.lecav_contractphone)
    LineShowCommonATAView lecav_contractphone;
    @ViewInject(R.id.lecav_custaddr)
    LineShowCommonATAView lecav_custaddr;
    @ViewInject(R.id.lecav_cilent)
    LineEditCommonATAView lecav_cilent;
    @ViewInject(R.id.lecav_cilentTelNo)
    LineEditCommonATAView lecav_cilentTelNo;
    @ViewInject(R.id.lecav_factoryNo)
    LineEditCommonATAView lecav_factoryNo;
    @ViewInject(R.id.lecav_telNo)
    LineEditCommonATAView lecav_telNO;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_touser)
    LineShowCommonATAView lscav_touser;
    @ViewInject(R.id.lscav_finishtime)
    LineShowCommonATAView lscav_finishtime;
    @ViewInject(R.id.tv_finishcontent)
    TextView tv_finishcontent;
    /**
     * Repair id from the "AFTER_CUSTOMER_REPAIRID" extra, the same key the reimbursement customer
     * list uses; -1 when the extra is missing, and 0 when there is no intent.
     */
    private long repairId;
    /**
     * A single request object is reused; userId and repairId are overwritten before each send.
     */
    RepairDetailSend repairDetailSend=new RepairDetailSend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_finish);
        x.view().inject(this);
        // loadIntent runs here in onCreate, before the first onResume, so repairId is set before
        // getRepairDetail first reads it.
        loadIntent();
        loadView();
    }

    /**
     * 加载视图
     */
    private void loadView() {
        setTitleBarText("售后详情");
        lecav_contractname.setTv_title("客户名称");
        lecav_contractphone.setTv_title(Html.fromHtml("手机号码"));
        lecav_custaddr.setTv_title(Html.fromHtml("地址"));
        lecav_cilent.setTv_title("委托方");
        lecav_cilentTelNo.setTv_title("委托方电话");
        lecav_factoryNo.setTv_title("厂家售后单号");
        lecav_telNO.setTv_title("电话号码");
        lscav_type.setTv_title(Html.fromHtml("类别"));

        lscav_time.setTv_title("要求上门时间");
        lscav_touser.setTv_title("指定师傅");
        lscav_finishtime.setTv_title("实际完成时间");
    }
    /**
     * 第二步，onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        //初始化售后信息
        getRepairDetail();
    }
    private void getRepairDetail(){
        repairDetailSend.userId=ddzCache.getAccountEncryId();
        repairDetailSend.repairId=repairId;
        String json=repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),  "/repair/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepairDetail repairDetail=new Gson().fromJson(json,RepairDetail.class);
                // When rc is non-zero, nothing is changed and no message is shown.
                if(repairDetail.rc==0){
                    lecav_contractname.setTv_content(repairDetail.repair.custName);
                    lecav_contractphone.setTv_content(repairDetail.repair.phoneNo);
                    lecav_custaddr.setTv_content(repairDetail.repair.addr);
                    // Type 1 is labelled repair and type 2 installation; any other value leaves
                    // the type field empty.
                    if(repairDetail.repair.type==1){
                        lscav_type.setTv_content("维修");
                    }else if(repairDetail.repair.type==2){
                        lscav_type.setTv_content("安装");
                    }
                    tv_msgcontent.setText(repairDetail.repair.content);
                    // reqTime and dealTime are epoch milliseconds passed to Date(long), then
                    // formatted as year-month-day, so the time of day is dropped.
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.reqTime), "yyyy-MM-dd"));
                    lscav_touser.setTv_content(repairDetail.repair.repairUser.name);
                    lscav_finishtime.setTv_content( ATADateUtils.getStrTime(new Date(repairDetail.repair.dealTime),"yyyy-MM-dd"));
                    tv_finishcontent.setText(repairDetail.repair.dealInfo);
                }
            }
        });
    }
    /**
     * 第一步，loadIntent()
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        }
    }
}
