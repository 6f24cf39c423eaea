/*
 * Shows a generated quote page in a WebView and lets the user save it to a customer or a template,
 * or share it. The intent extras are read first because initView loads quoteUrl straight away,
 * with a loading dialog shown at each page start and hidden at each finish. Pressing save posts
 * the quote directly when a customer id came in. Otherwise a chooser offers customer selection,
 * template naming or sharing. Every server call goes through DDZGetJason with a JSON body, and the
 * reply is parsed with Gson and treated as success only when rc is 0.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmployeeLogoGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.QuoteSave;
import com.landavel.bts_sjb.business.jasondata.QuoteSaveSend;
import com.landavel.bts_sjb.business.jasondata.QuoteSaveTemplate;
import com.landavel.bts_sjb.business.jasondata.QuoteSaveTemplateSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.LoadingUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteGenerateSuccessActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.tv_close)
    TextView tv_close;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Customer id from the CUST_ID extra, or -1 when that extra is missing; -1 makes the save
     * button open the chooser instead of posting to a customer.
     */
    private long customId;
    /**
     * Quote id from SEND_QUOTEID (-1 if missing); it is sent by the save-to-customer and
     * save-to-template requests and passed to the customer picker.
     */
    private long quoteId;
    /**
     * Address loaded into the WebView, and also the link that shareCase puts into the shared web
     * card.
     */
    private String quoteUrl;
    private String title;
    private LoadingUtil loadingUtil;
    /**
     * Built in code rather than in the layout; onDestroy destroys it and then sets it to null.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_generatesuccess);
        x.view().inject(this);
        initIntent();
    }

    /**
     * With no intent at all the ids keep the field default 0 rather than -1, so save would post to
     * customer 0 instead of opening the chooser.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            quoteId = intent.getLongExtra("SEND_QUOTEID", -1);
            quoteUrl = intent.getStringExtra("SEND_QUOTEURL");
            customId = intent.getLongExtra("CUST_ID", -1);
            title = intent.getStringExtra("FRAGMENT_TITLE");
        }
        initView();
    }

    private void initView() {
        tv_title.setText("报表");
        loadingUtil = new LoadingUtil();
        // Uses the application context, fills ll_container and is added to it after loading has
        // already begun.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        WebSettings settings = webView.getSettings();
        // Wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen; the zoom settings let the user enlarge it again.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        webView.requestFocusFromTouch();
        // Links followed inside the page also pass through here, so each navigation shows the
        // loading dialog again until that page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingUtil.showDialog(QuoteGenerateSuccessActivity.this, R.layout.loading_process_dialog_bg);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingUtil.hideDialog();
            }
        });

        webView.loadUrl(quoteUrl);
        ll_container.addView(webView);


    }

    /**
     * xUtils binds this to the back, save and close views through the annotation, which is why it
     * can stay private.
     */
    @Event({R.id.fl_back, R.id.tv_save, R.id.tv_close})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_save: // click save
                // show dialog
                if (customId != -1) {
                    submitQuote(customId);
                } else {
                    showSelectDialog();
                }
                break;
            case R.id.tv_close: // 确定返回主页面
                // Asks for confirmation first; only confirmClick starts MainActivity, and this
                // activity itself is not finished here.
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(QuoteGenerateSuccessActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        Intent intent = new Intent(QuoteGenerateSuccessActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
                deleteLogUtil.showDialog("确定返回主页面?");

                break;
        }
    }

    /**
     * Loads quoteUrl into the image view through xUtils, fitted to the view. An error calls this
     * method again. onFinished also rebinds while loadingUtil still reports its dialog as shown,
     * so loading repeats until onSuccess hides the dialog.
     */
    private void bindImage(final ImageView ic_show, final String quoteUrl) {

        x.image().bind(ic_show, quoteUrl, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build(), new org.xutils.common.Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                loadingUtil.hideDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                bindImage(ic_show, quoteUrl);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadingUtil.isShow()) {
                    bindImage(ic_show, quoteUrl);
                }
            }
        });

    }

    /**
     * Receives the message that saveImage sends after the JPEG is written; whatever the message,
     * it shows the saved-location toast and returns to MainActivity with CLEAR_TOP, which removes
     * the activities above an existing MainActivity in the task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(QuoteGenerateSuccessActivity.this, "成功保存至：我的—>本地项目相册—>报价", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(QuoteGenerateSuccessActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    /**
     * Choice 0 opens CustomerSelectActivity with the quote id and customer types 1 to 6, choice 1
     * asks for a template name, and choice 2 starts sharing.
     */
    public void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        String[] itmes = new String[]{"保存到客户", "保存到模板", "分享"};
        builder.setItems(itmes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // 保存到客户
                        Intent intentCusSel = new Intent(QuoteGenerateSuccessActivity.this, CustomerSelectActivity.class);
                        intentCusSel.putExtra("PROGRAM_ID", 14);
                        intentCusSel.putExtra("SEND_QUOTEID", quoteId);
                        intentCusSel.putExtra("CUSTTYPES", new int[]{1, 2, 3, 4, 5, 6});
                        startActivity(intentCusSel);
                        break;
                    case 1: // 保存到模板
                        inputTitleDialog();
                        break;
                    case 2: // 分享
                        shareCase();
                        break;
                }
            }
        });
        builder.show();
    }

    private void inputTitleDialog() {
        // An empty name or a cancel sends nothing. A name is posted with the quote id and user id
        // to /quote/savetemplatenew; rc 0 shows a success toast, and any other code shows the text
        // from DDZResponseUtils.
        DeleteLogUtil inputLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IInputButtonCallBack() {
            @Override
            public void onOkClick(String templateName) {
                if (!TextUtils.isEmpty(templateName)) {
                    QuoteSaveTemplateSend quoteSaveTemplateSend = new QuoteSaveTemplateSend();
                    quoteSaveTemplateSend.quoteId = quoteId;
                    quoteSaveTemplateSend.templateName = templateName;
                    quoteSaveTemplateSend.userId = ddzCache.getAccountEncryId();
                    String jsonString = quoteSaveTemplateSend.getJsonString();
                    DDZGetJason.getEnterpriseJasonData(QuoteGenerateSuccessActivity.this, ddzCache.getEnterpriseUrl(), "/quote/savetemplatenew", jsonString, new IGetJason() {
                        @Override
                        public void onSuccess(String data) {
                            Gson gson = new Gson();
                            QuoteSaveTemplate quoteSaveTemplate = gson.fromJson(data, QuoteSaveTemplate.class);
                            if (quoteSaveTemplate.rc == 0) {
                                Toast.makeText(QuoteGenerateSuccessActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(QuoteGenerateSuccessActivity.this, DDZResponseUtils.GetReCode(quoteSaveTemplate), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }

            @Override
            public void onCancleClick() {

            }
        });
        inputLogUtil.showInputDialog("请输入模板的名称");
    }

    @Override
    protected void onDestroy() {
        // A child in the container means the WebView was created and added, so it is detached from
        // the layout before destroy() and the field is cleared so the destroyed view is not used
        // again.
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
        // Back first steps through the WebView's own history; only when no earlier page exists
        // does the normal handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws the whole page from capturePicture into an ARGB_8888 bitmap of the picture's full
     * size, so a long page gives a tall image. That bitmap is written as a JPEG at quality 90 into
     * a landavel subfolder of external storage. On success it hands off to handler; on any
     * exception it prints the trace and shows a failure toast.
     */
    public void saveImage() {
        Picture picture = webView.capturePicture();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        String pathImage = Environment.getExternalStorageDirectory() + "/landavel" + File.separator + "报价";
        File tempdir = new File(pathImage);
        if (!tempdir.exists())
            tempdir.mkdirs();
        // The name is the current time in milliseconds, so two saves collide only within the same
        // millisecond; in that case the older file is deleted and replaced.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(tempdir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file.getAbsoluteFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            handler.sendEmptyMessage(187);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the user, customer and quote ids to /quote/savenew. On rc 0 it opens
     * CustomerSolutionPriceAdd2Activity for that customer with CLEAR_TOP and finishes this screen;
     * any other rc leaves the screen as it is and shows no message.
     */
    private void submitQuote(final long custId) {
        QuoteSaveSend saveSend = new QuoteSaveSend();
        saveSend.userId = ddzCache.getAccountEncryId();
        saveSend.custId = custId;
        saveSend.quoteId = quoteId;
        String jsonString = saveSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/savenew", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                QuoteSave quoteSave = gson.fromJson(data, QuoteSave.class);
                if (quoteSave.rc == 0) {
                    Toast.makeText(QuoteGenerateSuccessActivity.this, "上传报价成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(QuoteGenerateSuccessActivity.this, CustomerSolutionPriceAdd2Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CUSTOM_ID", custId);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Only share failures reach the user; start, result and cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(QuoteGenerateSuccessActivity.this, share_media + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Fetches the user's logo first so it can serve as the thumbnail, then opens a share panel
     * limited to WeChat and WeChat Moments with quoteUrl as the link. An empty logoUrl shares the
     * card without a thumbnail, and a non-zero rc shows the error text and opens no panel.
     */
    private void shareCase() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/getlogo", onlyUserIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                EmployeeLogoGet employeeLogoGet = gson.fromJson(data, EmployeeLogoGet.class);
                if (employeeLogoGet.rc == 0) {
                    //推荐返回连接
                    UMWeb web = new UMWeb(quoteUrl);
                    web.setTitle("快速报价");//标题
                    web.setDescription("点击查看详情");//描述
                    if (!TextUtils.isEmpty(employeeLogoGet.logoUrl)) {
                        UMImage thumb = new UMImage(QuoteGenerateSuccessActivity.this, employeeLogoGet.logoUrl);
                        web.setThumb(thumb);  //缩略图
                    }
                    new ShareAction(QuoteGenerateSuccessActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("多平台分享")
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .open();
                } else {
                    Toast.makeText(QuoteGenerateSuccessActivity.this, DDZResponseUtils.GetReCode(employeeLogoGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
