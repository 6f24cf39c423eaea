/*
 * Takes a follow-up note for a customer, optionally with a stage, and posts it to /contact/add.
 * The customer comes from the inherited customId. When it is 0, the customer row stays visible and
 * opens a picker whose result fills customId and the shown name. Stage names are requested once at
 * start into stages, and the stage dialog reads that list at tap time, so it offers whatever has
 * arrived by then. On rc 0 the screen returns RESULT_OK and closes; otherwise the server's code
 * text is shown.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetNewSend;
import com.landavel.bts_sjb.business.jasondata.ContactAddSend;
import com.landavel.bts_sjb.business.jasondata.CustomerTurn;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增跟进记录（/contact/add）：客户由 CUSTOM_ID 给出，没有时先选客户；跟进阶段取基础数据 540；成功返回 RESULT_OK
 */
public class FollowUpAddActivity extends DDZCustomerTitleActivity {
    /**
     * Request code that onActivityResult checks to recognise the customer picker's answer.
     */
    private static final int REQUEST_CUSTOMER = 1;

    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_stage)
    TextView tv_stage;
    @ViewInject(R.id.et_content)
    EditText et_content;

    /**
     * Starts empty and is replaced by the server list, so the stage dialog has no items until the
     * load succeeds.
     */
    private ArrayList<BasedataGet.Data> stages = new ArrayList<>();
    /**
     * Stays null when no stage is picked and is sent that way.
     */
    private String stageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_add);
        x.view().inject(this);
        setTitleBarText("新增跟进");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        // With a customer already given, the row is hidden, so the customer cannot be changed
        // here.
        if (customId != 0) {
            tv_customer.setVisibility(View.GONE);
        }
        getStages();
    }

    private void getStages() {
        BasedataGetNewSend send = new BasedataGetNewSend();
        send.type = "540";
        // Asks for at most 100 stage entries.
        send.count = 100;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                if (get.rc == 0) {
                    // A failed load leaves the list as it was and shows no message.
                    stages = get.datas;
                }
            }
        });
    }

    @Event({R.id.tv_customer, R.id.tv_stage})
    private void onClick(View v) {
        // Any other id bound here is the stage row.
        if (v.getId() == R.id.tv_customer) {
            startActivityForResult(new Intent(this, CustomerSelectActivity.class), REQUEST_CUSTOMER);
            return;
        }
        // names and stages share indexes, so the which value from the dialog selects the matching
        // code. The array is rebuilt on every tap.
        final String[] names = new String[stages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = stages.get(i).name;
        }
        new AlertDialog.Builder(this).setTitle("跟进阶段").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stageCode = stages.get(which).code;
                tv_stage.setText(names[which]);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the current customer as it was. A returned
        // intent without CUSTOM_ID sets customId to 0, which doSubmit then rejects.
        if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK && data != null) {
            customId = data.getLongExtra("CUSTOM_ID", 0);
            tv_customer.setText(data.getStringExtra("CUSTOM_NAME"));
        }
    }

    private void doSubmit() {
        if (customId == 0) {
            ToastUtils.makeText(this, "请选择客户");
            return;
        }
        // Whitespace-only content is rejected, but the text is sent untrimmed.
        if (et_content.getText().toString().trim().length() == 0) {
            ToastUtils.makeText(this, "请输入跟进内容");
            return;
        }
        ContactAddSend send = new ContactAddSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        send.content = et_content.getText().toString();
        // type 留 0：跟进记录，与跟进列表同类（1 是派工的联系记录，见 CustomerTouchRecordActivity）
        send.stageCode = stageCode;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/add", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerTurn get = new Gson().fromJson(result, CustomerTurn.class);
                if (get.rc == 0) {
                    ToastUtils.makeText(FollowUpAddActivity.this, "添加跟进成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeText(FollowUpAddActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
