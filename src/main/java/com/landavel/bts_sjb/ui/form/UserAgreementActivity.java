/*
 * Shows the user agreement page in a WebView and reports the user's choice to the calling activity
 * as a result code. Either button closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户协议：首次启动时显示，同意返回 RESULT_OK，不同意（或返回键）返回 RESULT_CANCELED，由 StartActivity 处理
 */
public class UserAgreementActivity extends DDZTitleActivity {
    /**
     * Remote page loaded into the WebView; the agreement text is not bundled in the layout.
     */
    public static final String AGREEMENT_URL = "http://knowledge.vendor.example/company/agree";

    @ViewInject(R.id.wv_agreement)
    WebView wv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        x.view().inject(this);
        setTitleBarText("用户协议");
        wv_agreement.loadUrl(AGREEMENT_URL);
    }

    @Event({R.id.btn_agree, R.id.btn_refuse})
    private void onClick(View v) {
        // Any other id leaves the result unchanged. finish runs after every click, so both buttons
        // close the screen.
        switch (v.getId()) {
            case R.id.btn_agree:
                setResult(RESULT_OK);
                break;
            case R.id.btn_refuse:
                setResult(RESULT_CANCELED);
                break;
        }
        finish();
    }
}
