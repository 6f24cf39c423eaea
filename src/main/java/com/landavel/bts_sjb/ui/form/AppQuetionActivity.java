/*
 * Sends the user's feedback text to the enterprise server's "/feedback/add" endpoint. The submit
 * button validates the input, posts it, and handles the reply. The screen closes on success and
 * stays open with an error message on failure.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.FeedBackAdd;
import com.landavel.bts_sjb.business.jasondata.FeedBackAddSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppQuetionActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.et_content)
    EditText et_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps the text
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_app_quetion);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is rejected. The text is not trimmed, so input made
                // only of spaces is still submitted.
                if (!TextUtils.isEmpty(et_content.getText().toString())) {
                    FeedBackAddSend sd = new FeedBackAddSend();
                    sd.userId = ddzCache.getAccountEncryId();
                    // The opinion is read again here and sent exactly as typed.
                    sd.opinion = et_content.getText().toString();

                    String jason = sd.getJsonString();

                    DDZGetJason.getEnterpriseJasonData(AppQuetionActivity.this, ddzCache.getEnterpriseUrl(), "/feedback/add", jason, new IGetJason() {
                        @Override
                        public void onSuccess(String message) {
                            Gson gson = new Gson();
                            FeedBackAdd result = gson.fromJson(message, FeedBackAdd.class);
                            // An rc of 0 means the server accepted the feedback. The thank-you
                            // toast is shown before finish closes the screen.
                            if (result.rc == 0) {
                                ToastUtils.showTextInCenter(AppQuetionActivity.this, "反馈成功，感谢您为软件发展做出的贡献", Toast.LENGTH_SHORT);
                                finish();
                            } else {
                                // Any nonzero rc is turned into a readable message by
                                // DDZResponseUtils, and the screen stays open so the user can
                                // retry.
                                ToastUtils.showTextInCenter(AppQuetionActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT);
                            }
                        }

                    });

                } else {
                    ToastUtils.showTextInCenter(AppQuetionActivity.this, "请先描述问题", Toast.LENGTH_SHORT);
                }
            }
        });
    }


    private void initView() {
        setTitleBarText("意见反馈");
    }
}
