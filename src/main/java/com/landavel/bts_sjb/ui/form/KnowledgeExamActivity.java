/*
 * Asks the enterprise server for the user's exam page address and shows it in a WebView, keeping
 * navigation between pages inside the view. An empty or missing address with rc 0 is reported as
 * no exam. The back key steps through the page history before leaving the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.KnowledgeExamUrl;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考试：向服务器要本人的考试页面地址，在页面里答题
 */
public class KnowledgeExamActivity extends DDZTitleActivity {

    @ViewInject(R.id.wv_exam)
    WebView wv_exam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_exam);
        x.view().inject(this);
        setTitleBarText("考试");
        wv_exam.getSettings().setJavaScriptEnabled(true);
        // 题目页之间的跳转留在本页
        wv_exam.setWebViewClient(new WebViewClient());

        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/knowledge/getexamurl", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                KnowledgeExamUrl result = new Gson().fromJson(json, KnowledgeExamUrl.class);
                // Only a non-empty URL returned with rc 0 is loaded.
                if (result.rc == 0 && result.url != null && result.url.length() > 0) {
                    wv_exam.loadUrl(result.url);
                } else if (result.rc == 0) {
                    ToastUtils.makeText(KnowledgeExamActivity.this, "暂无考试");
                } else {
                    ToastUtils.makeText(KnowledgeExamActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous exam page while one exists; only on the first page does it
        // close the activity.
        if (wv_exam.canGoBack()) {
            wv_exam.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
