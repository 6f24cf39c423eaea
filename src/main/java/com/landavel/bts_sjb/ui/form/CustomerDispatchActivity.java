/*
 * Lets the user apply for dispatch on a customer, with an optional note and an optional planned
 * dispatch time picked from a dialog. Submitting shows progress and then takes one of two paths.
 * With a non-blank note, it first posts a contact record to /contact/add and calls doPai only if
 * that succeeds. With a blank note, it calls doPai directly. doPai posts /prj/dispatchapply and
 * closes the screen on success. Any non-zero rc from either request shows a toast and leaves the
 * screen open.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContactAddSend;
import com.landavel.bts_sjb.business.jasondata.CustomerTurn;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerDispatchActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_content)
    EditText et_content;

    @ViewInject(R.id.tv_time)
    TextView tv_time;
    /**
     * Customer id from the CUSTOM_ID extra, or 0 when it is missing.
     */
    private long custId;
    /**
     * Boxed so it can be null: it stays null until a date is saved and becomes null again when the
     * picker is cancelled.
     */
    private Long plannedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dispatch);
        x.view().inject(this);
        initIntent();
        initView();

    }

    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0L);
    }

    private void initView() {
        setTitleBarText("申请派工");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Progress is shown once before either path. The dispatch request in doPai then
                // goes through the HideProgress variant of the request helper.
                DDZGetJason.showShowProgress(CustomerDispatchActivity.this);
                // The blank check uses the trimmed text, but contentSubmit sends the note
                // untrimmed.
                if(et_content.getText().toString().trim().length()!=0){
                    contentSubmit();
                }else {
                    doPai();
                }


            }
        });
    }

    public void contentSubmit() {
        ContactAddSend addSend = new ContactAddSend();
        addSend.userId = ddzCache.getAccountEncryId();
        addSend.custId = custId;
        addSend.content = et_content.getText().toString();
        addSend.type = 1;//派工
        // Sent as null when no time was chosen, so the contact record can be posted without a
        // planned time.
        addSend.planDispatchTime = plannedTime;

        String sendjason = addSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/add", sendjason, new IGetJason() {
            /**
             * json解析数据成功后回调
             * @param str 返回的json数据
             */
            @Override
            public void onSuccess(String str) {
                Gson gson = new Gson();
                CustomerTurn customerTurn = gson.fromJson(str, CustomerTurn.class);
                // The dispatch request runs only after the contact record is accepted. On failure
                // nothing is dispatched.
                if (customerTurn.rc == 0) {

                    doPai();

                } else {
                    Toast.makeText(CustomerDispatchActivity.this, DDZResponseUtils.GetReCode(customerTurn), Toast.LENGTH_SHORT).show();

                }
            }

        });


    }

    @Event(value = R.id.rl_time
            , type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_time:

                // The picker opens one minute after the current time (1000 * 60 ms).
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 1000 * 60, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedTime) {
                        // The picked string is parsed with the "yyyy-MM-dd HH:mm" pattern into a
                        // millisecond timestamp, then formatted back with the same pattern for
                        // display.
                        plannedTime = ATADateUtils.str2long(selectedTime, "yyyy-MM-dd HH:mm");
                        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectedTime, "yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling clears both the stored time and its label, so a later submit
                        // sends no planned time.
                        plannedTime = null;
                        tv_time.setText("");
                    }
                }).show();
                break;
        }
    }

    private void doPai() {
        // Only the user and customer ids are sent. The note and planned time reach the server
        // solely through the /contact/add record.
        OnlyUserIdCustIdSend onlyIdSend = new OnlyUserIdCustIdSend();
        onlyIdSend.userId = ddzCache.getAccountEncryId();
        onlyIdSend.custId = custId;
        String sendjason = onlyIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/prj/dispatchapply", sendjason, new IGetJason() {
            /**
             * json解析数据成功后回调
             *
             * @param str 返回的json数据
             */
            @Override
            public void onSuccess(String str) {
                Gson gson = new Gson();
                OnlyRc rc = gson.fromJson(str, OnlyRc.class);
                if (rc.rc == 0) {
                    Toast.makeText(CustomerDispatchActivity.this, "派工成功", Toast.LENGTH_SHORT).show();

                    // The screen closes only on success. On failure it stays open with the note
                    // and time intact, so the user can submit again.
                    finish();
                } else {//给与提示
                    Toast.makeText(CustomerDispatchActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

}
