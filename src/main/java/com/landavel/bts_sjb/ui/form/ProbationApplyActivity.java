/*
 * Sends a trial request. Company, contact and phone are trimmed and all three are required, then
 * posted to the probation apply endpoint on the same fixed server PayActivity uses. On rc 0 it
 * shows a toast and closes.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.EditText;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ProbationApplySend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 申请试用：把公司、联系人和电话交给厂商，由厂商开通试用，本界面不开通任何功能
 */
public class ProbationApplyActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_company)
    EditText et_company;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probation_apply);
        x.view().inject(this);
        setTitleBarText("申请试用");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        ProbationApplySend send = new ProbationApplySend();
        // Trimmed, so fields holding only spaces fail the empty check below.
        send.companyName = et_company.getText().toString().trim();
        send.linkMan = et_name.getText().toString().trim();
        send.phoneNo = et_phone.getText().toString().trim();
        if (send.companyName.length() == 0 || send.linkMan.length() == 0 || send.phoneNo.length() == 0) {
            ToastUtils.makeText(this, "请填写公司名称、联系人和电话");
            return;
        }
        // No user id is set, and the fixed server is used rather than the cached enterprise URL.
        DDZGetJason.getEnterpriseJasonData(this, "http://www.vendor.example", "/account/probationapply",
                send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BaseGet get = new Gson().fromJson(result, BaseGet.class);
                        if (get.rc == 0) {
                            ToastUtils.makeText(ProbationApplyActivity.this, "申请已提交，我们会尽快与您联系");
                            // Closes only on success. On failure the fields stay filled so the
                            // user can resubmit.
                            finish();
                        } else {
                            ToastUtils.makeText(ProbationApplyActivity.this, DDZResponseUtils.GetReCode(get));
                        }
                    }
                });
    }
}
