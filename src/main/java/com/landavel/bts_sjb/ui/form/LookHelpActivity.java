/*
 * Shows help content in a WebView that is built in code and placed into a container. The content
 * is either inline HTML passed as EXTRA_DATA or, when that is empty, the page at HELP_URL. A URL
 * ending in .pdf also gets a download action in the title bar. JavaScript alert, confirm and
 * prompt calls from the page appear as native dialogs, tel: links open the dialer, other links
 * stay in the WebView, and Back walks the page history before leaving. The WebView is detached and
 * destroyed in onDestroy.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZReadFiles;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LookHelpActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    private String urlHelp;
    private String data;
    private WebView webView;
    private String title = "查看帮助";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookhelp);
        x.view().inject(this);
        loadIntent();
        loadView();
    }
    private void loadIntent(){
        Intent intent = getIntent();
        if(intent!=null){
            urlHelp = intent.getStringExtra("HELP_URL");
            // getStringExtra yields null for a missing extra and overwrites the default, so the
            // empty check below restores the default title.
            title = intent.getStringExtra("FRAGMENT_TITLE");
            data = intent.getStringExtra("EXTRA_DATA");
            if(TextUtils.isEmpty(title))
                title = "查看帮助";
        }
    }

    @SuppressLint("WrongConstant")
    private void loadView() {
        setTitleBarText(title);
        if (!ATAStringUtils.isNullOrEmpty(urlHelp)) {
            // Takes everything from the last dot to the end and matches it case-insensitively. For
            // example, ".../guide.PDF" gives ".PDF", which counts as a pdf.
            String str = urlHelp.substring(urlHelp.lastIndexOf("."));
            if (str.equalsIgnoreCase(".pdf")) {
                Log.d("打印测试", "url：  " + urlHelp);
                setTitleBarRightText("下载", new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        if (isClicked) {
                            // Opens the same URL as a pdf attachment through DDZReadFiles. The
                            // WebView below still loads it as well.
                            DDZReadFiles fileUtils = new DDZReadFiles();
                            fileUtils.showAttachment(LookHelpActivity.this, "pdf", urlHelp,
                                    null);
                        }
                    }
                });
            }
        }
        // Built with the application context and added to ll_container by hand, so onDestroy can
        // detach and destroy it. Because of that context, the dialogs below pass
        // LookHelpActivity.this explicitly.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult
                    result) {
                IAlertCallBack callBack=new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        // An alert whose message is exactly "提交成功！" closes the page on OK. Any
                        // other alert is confirmed so the page's script resumes.
                        if (message.equals("提交成功！")){
                            finish();
                        }else{
                            result.confirm();
                        }
                    }

                    @Override
                    public void onCancelBack() {
                    }
                };
                AlertOpeUtil alertUtil=new AlertOpeUtil(LookHelpActivity.this,callBack);
                alertUtil.showDialog2("提示：",message);
                // Returning true tells the WebView that this handler shows the dialog, so no
                // default one appears.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult
                    result) {

                // Maps the dialog's OK and cancel to the page's confirm() result of true or false.
                IAlertCallBack callBack=new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        result.confirm();
                    }

                    @Override
                    public void onCancelBack() {
                        result.cancel();
                    }
                };
                AlertOpeUtil alertUtil=new AlertOpeUtil(LookHelpActivity.this,callBack);
                alertUtil.showDialog("提示：",message);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult
                    result) {

                // Uses the prompt_dialog layout, seeded with the page's message and default value.
                View v = View.inflate(LookHelpActivity.this, R.layout.prompt_dialog, null);

                ((TextView) v.findViewById(R.id.prompt_message_text)).setText(message);
                ((EditText) v.findViewById(R.id.prompt_input_field)).setText(defaultValue);
                AlertDialog.Builder b = new AlertDialog.Builder(LookHelpActivity.this);
                b.setTitle("Prompt");
                b.setView(v);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the input at click time, so the user's edits are returned to the
                        // page's prompt() call.
                        String value = ((EditText) v.findViewById(R.id.prompt_input_field)).getText().toString();
                        result.confirm(value);
                    }
                });

                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

                b.create().show();

                return true;

            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link goes to the dialer instead of being loaded. NEW_TASK is set on the
                // intent before it is started.
                if (url.startsWith("tel:")) {
                    // 电话链接交给系统拨号界面处理
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }

                // Every other link loads in this same WebView. This keeps navigation in-app and
                // builds the history that the Back key walks.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webView.requestFocusFromTouch();
        // Inline HTML takes priority, and HELP_URL is loaded only when no data extra was given.
        if(!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }else {
            webView.loadUrl(urlHelp);
        }
        ll_container.addView(webView);
    }

    @Override
    protected void onDestroy() {
        // The teardown runs only when the WebView was added to the container. It detaches the view
        // first, then stops loading, destroys it and drops the reference.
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
        //这是一个系统方法，触发点是当手机上的返回键被点击时触发。
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Back steps through pages loaded in the WebView. Only at the first page does the key
            // fall through and close the activity.
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
