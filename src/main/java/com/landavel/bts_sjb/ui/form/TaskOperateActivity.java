/*
 * Collects a free-text reason why a repair order cannot be finished and posts it, with the
 * caller's repair id, to the enterprise server's /repair/unfinish endpoint. The title bar's right
 * button is the only trigger for submission. A zero result code sends the user back to
 * AfterServiceActivity on a given tab. Any other code shows the server's message and leaves the
 * user on this screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairRejectSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后 - 工单无法完成：填写原因后提交，回到我的服务的待完工页
 */
public class TaskOperateActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_content)
    EditText et_content;

    private long repairId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_operate);
        x.view().inject(this);
        // -1 is used when the caller passed no repair id, and that value is sent unchanged in the
        // request.
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1L);
        // FROM 是调用方给的操作名，如“无法完成”
        setTitleBarText(getIntent().getStringExtra("FROM"));
        // Submission is wired to the title bar's right button, not to a button in the layout.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        // Whitespace-only input counts as empty, so a reason made only of spaces is rejected
        // before any request is sent.
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            ToastUtils.makeText(this, "请输入原因");
            return;
        }
        RepairRejectSend send = new RepairRejectSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        // The untrimmed text is what gets sent; the trim above only serves the emptiness check.
        send.remark = et_content.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/unfinish", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(TaskOperateActivity.this, "提交成功");
                    Intent intent = new Intent(TaskOperateActivity.this, AfterServiceActivity.class);
                    // CLEAR_TOP pops the activities stacked above an AfterServiceActivity already
                    // in the task, this one included, so the user returns to that list instead of
                    // stacking a new copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Tab index 1 is passed under the key position for AfterServiceActivity to
                    // open on.
                    intent.putExtra("position", 1);
                    startActivity(intent);
                } else {
                    // On a non-zero rc nothing is closed, so the user can edit the reason and
                    // submit again.
                    ToastUtils.makeText(TaskOperateActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
