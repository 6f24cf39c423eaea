/*
 * Shows a web page whose address arrives in the "url" intent extra, under the title text "推荐".
 * JavaScript is enabled, and link clicks are loaded in the same WebView.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BannerActivity extends DDZTitleActivity {
    @ViewInject(R.id.wv_banner)
    WebView wv_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        x.view().inject(this);
        loadView();
        // Runs after loadView and after the views are injected, because it configures wv_banner.
        getUrl();
    }

    private void loadView() {
        setTitleBarText("推荐");
    }

    private void getUrl() {
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");
        // The WebView is only set up and loaded when the extra is non-empty.
        if(!url.isEmpty()&&url.length()!=0){
            WebSettings webSettings = wv_banner.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // 链接在当前WebView内打开
            wv_banner.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    // Returning true after loadUrl marks the navigation as handled by this view.
                    return true;
                }
            });
            wv_banner.loadUrl(url);
        }
    }
}
