/*
 * Lets the user reject a repair task with a reason. The title-bar confirm button checks that the
 * reason is not empty, builds a RepairRejectSend from the account ID, the repair ID taken from the
 * intent and the reason, and posts it to "/repair/reject". On rc 0 it returns to
 * AfterServiceActivity, clearing the activities above it; otherwise it shows the server's error
 * text and stays open.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairReject;
import com.landavel.bts_sjb.business.jasondata.RepairRejectSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskRefuseActivity extends DDZTitleActivity {


    @ViewInject(R.id.et_content)
    EditText et_content;

    private long repairId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_after_taskrefuse);

        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {

        // Holds -1 when the extra is missing, and that value is sent as it is.
        repairId=getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID",-1L);
    }
    private void initView() {
        setTitleBarText("拒绝任务");

        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {

                // Only an empty string is rejected; a reason made only of spaces passes.
                if(TextUtils.isEmpty(et_content.getText().toString())){
                    Toast.makeText(TaskRefuseActivity.this,"请输入原因",Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new request object is built on each tap, so nothing carries over between
                // attempts.
                RepairRejectSend repairRejectSend=new RepairRejectSend();
                repairRejectSend.userId=ddzCache.getAccountEncryId();
                repairRejectSend.repairId=repairId;
                repairRejectSend.remark=et_content.getText().toString();
                String strInParam=repairRejectSend.getJsonString();
                DDZGetJason.getEnterpriseJasonData(TaskRefuseActivity.this,ddzCache.getEnterpriseUrl(),"/repair/reject",strInParam,new IGetJason() {
                    @Override
                    public void onSuccess(String strResult) {

                        Gson gson=new Gson();
                        RepairReject repairReject=gson.fromJson(strResult, RepairReject.class);
                        if(repairReject.rc==0){

                            Toast.makeText(TaskRefuseActivity.this,"提交成功",Toast.LENGTH_SHORT).show();

                            Intent intent=new Intent(TaskRefuseActivity.this, AfterServiceActivity.class);
                            // No position extra is passed, unlike the delay screen's return to the
                            // same activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);


                        }else{
                            Toast.makeText(TaskRefuseActivity.this, DDZResponseUtils.GetReCode(repairReject),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }
}
