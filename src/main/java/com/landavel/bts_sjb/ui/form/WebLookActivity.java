/*
 * Displays the page given in the "WEBURL" extra in a WebView that is built in code and added to
 * ll_container instead of coming from the layout. A loading dialog is shown when each page starts
 * and hidden when it finishes. The back key steps back through the page history before leaving the
 * screen, and onDestroy detaches and destroys the WebView.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.LoadingUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebLookActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    String url;

    private WebView webView;
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_look);
        // 使用xUtils进行控件绑定
        x.view().inject(this);
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("WEBURL");
        }
        // initView runs even when there is no intent, in which case url stays null when it is
        // loaded.
        initView();
    }

    private void initView() {
        setTitleBarText("内容");
        loadingUtil = new LoadingUtil();
        //创建WebView对象
        webView = new WebView(getApplicationContext());
        //设置WebView属性，能够执行JavaScript脚本
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true); // 显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放

        // Lets the page take focus on touch so its text fields can receive input.
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebViewClient() {
            //页面开始加载是调用
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Fires for each navigation, so every page load shows the dialog again until
                // onPageFinished hides it.
                loadingUtil.showDialog(WebLookActivity.this, R.layout.loading_process_dialog_bg);
                super.onPageStarted(webView, s, bitmap);
            }

            //页面加载结束时调用
            @Override
            public void onPageFinished(WebView webView, String s) {
                loadingUtil.hideDialog();
            }
        });
        //加载url所指向的网页
        webView.loadUrl(url);
        // The view is added only after loading starts; onDestroy uses the container's child count
        // to tell whether it exists.
        ll_container.addView(webView);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from the container before it is stopped and destroyed, and the
        // field is nulled afterward.
        if (ll_container.getChildCount() > 0) {
            ll_container.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes through the WebView's history; only when there is none does the activity
        // close.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
