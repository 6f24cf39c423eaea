/*
 * Changes the signed-in employee's password. doSubmit requires the old and new passwords to be
 * non-empty and the confirmation to match, then sends both as MD5 hashes to the set-password
 * endpoint. Only after rc 0 does it write the new password into the cache, persist the cache and
 * update the saved account entry before closing.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.EditText;

import com.elberio.platform.business.util.ATAEncryption;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmployeeSetpwdSend;
import com.landavel.bts_sjb.business.util.DDZAccount;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码：新密码两次一致才提交；成功后更新自动登录和切换账号所存的密码
 */
public class PasswordChangeActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_old_password)
    EditText et_old_password;
    @ViewInject(R.id.et_new_password)
    EditText et_new_password;
    @ViewInject(R.id.et_confirm_password)
    EditText et_confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        x.view().inject(this);
        setTitleBarText("修改密码");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        String oldPwd = et_old_password.getText().toString();
        final String newPwd = et_new_password.getText().toString();
        // Not trimmed, so a password made only of spaces counts as entered.
        if (oldPwd.length() == 0 || newPwd.length() == 0) {
            ToastUtils.makeText(this, "请输入原密码和新密码");
            return;
        }
        // The confirmation must match exactly, including case and spaces.
        if (!newPwd.equals(et_confirm_password.getText().toString())) {
            ToastUtils.makeText(this, "两次输入的新密码不一致");
            return;
        }
        EmployeeSetpwdSend send = new EmployeeSetpwdSend();
        send.userId = ddzCache.getAccountEncryId();
        // Both hashes are computed from the raw typed text.
        send.oldPwd = ATAEncryption.MD5(oldPwd);
        send.newPwd = ATAEncryption.MD5(newPwd);
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/setpwd", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    // The unhashed new password is stored in the cache, the cache is persisted,
                    // and the account record keyed by enterprise number and account is updated.
                    ddzCache.setDdzpassword(newPwd);
                    ddzApplication.saveDDZCache();
                    new DDZAccount(PasswordChangeActivity.this).saveAccount(ddzCache.getEnterpriseNo(), ddzCache.getAccount(), newPwd);
                    ToastUtils.makeText(PasswordChangeActivity.this, "密码修改成功");
                    // Closes only on success. On failure the inputs stay filled so the user can
                    // retry.
                    finish();
                } else {
                    ToastUtils.makeText(PasswordChangeActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
