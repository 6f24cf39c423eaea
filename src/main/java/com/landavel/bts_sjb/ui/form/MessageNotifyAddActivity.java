/*
 * Form for creating a reminder or editing the Parcelable reminder passed under PARCELABLE.
 * reminderId stays 0 for a new reminder, and the same /reminder/edit call serves both cases. The
 * time is chosen in a picker dialog and kept as milliseconds. On submit, the time, content and
 * inherited customId are sent, and the screen finishes with RESULT_OK when rc is 0.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReminderEditSend;
import com.landavel.bts_sjb.business.jasondata.ReminderGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增提醒事项（CUSTOM_ID），或修改 MessageNotifyActivity 传来的提醒（PARCELABLE）；保存成功返回 RESULT_OK
 */
public class MessageNotifyAddActivity extends DDZCustomerTitleActivity {
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.et_content)
    EditText et_content;

    /**
     * 0 means a new reminder; editing fills it with the existing id.
     */
    private long reminderId;
    /**
     * Epoch milliseconds; 0 means no time has been chosen yet, which doSubmit rejects.
     */
    private long remindTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_add);
        x.view().inject(this);
        ReminderGet.Reminder reminder = getIntent().getParcelableExtra("PARCELABLE");
        // Without the extra, all fields stay empty and the screen works in create mode.
        if (reminder != null) {
            reminderId = reminder.id;
            remindTime = reminder.remindTime;
            tv_time.setText(ATADateUtils.getStrTime(new Date(remindTime), "yyyy-MM-dd HH:mm"));
            et_content.setText(reminder.content);
        }
        setTitleBarText(reminderId == 0 ? "新增提醒" : "修改提醒");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    @Event(R.id.tv_time)
    private void onClick(View v) {
        // The picker starts one minute from now (1000 * 60 ms); the tag passed back to the
        // listener is not used.
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "提醒时间", System.currentTimeMillis() + 1000 * 60, 2, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedDate) {
                // The picked text is parsed back with the same pattern it is shown in, so the
                // label and remindTime match.
                remindTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                tv_time.setText(selectedDate);
            }

            @Override
            public void onCancelSelectedDate() {
            }
        }).show();
    }

    private void doSubmit() {
        // Time is checked before content; only the first missing field is reported.
        if (remindTime == 0) {
            ToastUtils.makeText(this, "请选择提醒时间");
            return;
        }
        // Whitespace-only content is rejected, but the content is sent untrimmed.
        if (et_content.getText().toString().trim().length() == 0) {
            ToastUtils.makeText(this, "请输入提醒内容");
            return;
        }
        ReminderEditSend send = new ReminderEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = reminderId;
        // customId is supplied by the DDZCustomerTitleActivity parent.
        send.custId = customId;
        send.remindTime = remindTime;
        send.content = et_content.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    ToastUtils.makeText(MessageNotifyAddActivity.this, "保存成功");
                    // An empty intent is returned; the caller only learns that a save happened.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    ToastUtils.makeText(MessageNotifyAddActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
