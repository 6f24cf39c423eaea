/*
 * Lets the user write a contact record for a customer, optionally choose a planned time, and post
 * it to "/contact/add" on the enterprise server. The customer id comes from the intent. The
 * title-bar submit button runs checkFormat and calls submit only if it passes, sending the
 * content, type 1 and the chosen time. The date picker stores its result in plannedTime, which
 * stays null until a date is saved and is reset on cancel. On success the screen sets RESULT_OK
 * and finishes; on failure it toasts the server's error text and stays open.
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
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增联系记录
 */

public class CustomerAddTouchRecordActivity extends DDZTitleActivity {

    /**
     * Defaults to 0 when the intent lacks "CUSTOM_ID", and checkFormat treats 0 as no customer
     * chosen.
     */
    private long custId;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.et_content)
    EditText et_content;

    /**
     * Boxed so it can be null when no time was picked; in that case planDispatchTime is sent as
     * null.
     */
    private Long plannedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add_touch_record);
        x.view().inject(this);

        initIntent();

        initView();

    }

    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);

    }

    private void initView() {
        setTitleBarText("新增联系记录");

        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkFormat()) {
                    submit();
                }
            }
        });
    }


    public void submit() {
        ContactAddSend send = new ContactAddSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        send.content = et_content.getText().toString();
        // Every record sent from this screen uses type 1.
        send.type = 1;
        send.planDispatchTime = plannedTime;

        String postBody = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(CustomerAddTouchRecordActivity.this, ddzCache.getEnterpriseUrl(), "/contact/add", postBody, new IGetJason() {
            @Override
            public void onSuccess(String jasondata) {
                CustomerTurn customerTurn = new Gson().fromJson(jasondata, CustomerTurn.class);
                if (customerTurn.rc == 0) {
                    Toast.makeText(CustomerAddTouchRecordActivity.this, "添加联系记录成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CustomerAddTouchRecordActivity.this, DDZResponseUtils.GetReCode(customerTurn), Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    /**
     * Checks run in order and the first failure toasts and returns false; content made only of
     * whitespace counts as empty.
     */
    private boolean checkFormat() {

        if (custId == 0) {
            ToastUtils.makeText(CustomerAddTouchRecordActivity.this, "未选择联系人");
            return false;
        }

        if (et_content.getText().toString().trim().length() == 0) {
            ToastUtils.makeText(CustomerAddTouchRecordActivity.this, "未输入联系内容");
            return false;
        }

        return true;
    }

    @Event(value = R.id.rl_time)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_time:
                // The picker opens at the current time plus 1000 * 60 ms, which is one minute
                // ahead.
                DialogUIUtils.showDatePick(CustomerAddTouchRecordActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + (1000 * 60), 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        // The picked string is parsed as "yyyy-MM-dd HH:mm" into epoch
                        // milliseconds, and the label shows that value re-formatted with the same
                        // pattern in the default locale.
                        plannedTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        tv_time.setText(sdf.format(new Date(ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        plannedTime = null;
                        tv_time.setText("");
                    }
                }).show();
                break;

            default:
                break;
        }

    }
}
