/*
 * Shows a customer's QR code and lets the user share it to WeChat (SHARE_MEDIA.WEIXIN) through the
 * Umeng share SDK. onCreate reads CUSTOM_ID, requests /customer/qrcode and wires the touch events.
 * On rc 0 the returned url is stored and loaded into iv_qrcode by the xUtils image loader. A long
 * press on the image shares an image built from that url, and a tap on ll_qrcode closes the
 * screen. onActivityResult forwards results to UMShareAPI, which the share callbacks rely on.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerQrcode;
import com.landavel.bts_sjb.business.jasondata.CustomerQrcodeSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QRCodeActivity extends DDZBaseActivity {

    /**
     * Set only by a successful QR response; the long-press share reads it, so it is null until
     * that response arrives.
     */
    private String url;
    /**
     * 0 when CUSTOM_ID is missing; sent as custId in the QR request.
     */
    long custId;

    @ViewInject(R.id.ll_qrcode)
    LinearLayout ll_qrcode;
    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        x.view().inject(this);
        // loadIntent must precede loadInfo, since the request body reads custId.
        loadIntent();
        loadInfo();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = this.getIntent();
        custId = intent.getLongExtra("CUSTOM_ID", 0);
    }

    private void loadInfo() {
        getCustomerQrcode();
    }

    private void loadEvent() {
        ll_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The share image is built from the url saved by getCustomerQrcode.
                UMImage image = new UMImage(QRCodeActivity.this, url);
                new ShareAction(QRCodeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .setCallback(umShareListener)//回调监听器
                        .withMedia(image)
                        .share();
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }


        /**
         * One listener for every share; it reports each outcome as a toast, and onError also logs
         * the throwable message when one is given.
         */
        private UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                Toast.makeText(QRCodeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(QRCodeActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(QRCodeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

            }
        };
        /**
         * 二维码
         */
        private void getCustomerQrcode () {
            // The body carries the encrypted account id from the base activity's cache and the
            // customer id.
            CustomerQrcodeSend customerQrcodeSend = new CustomerQrcodeSend();
            customerQrcodeSend.userId = ddzCache.getAccountEncryId();
            customerQrcodeSend.custId = custId;
            String sendData = customerQrcodeSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(QRCodeActivity.this, ddzCache.getEnterpriseUrl(), "/customer/qrcode", sendData, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CustomerQrcode customerQrcode = new Gson().fromJson(result, CustomerQrcode.class);
                    if (customerQrcode.rc == 0) {
                        // The url is kept so the long-press share can use the same address that
                        // was displayed.
                        url =customerQrcode.url;
                        // FIT_XY stretches the bitmap to fill the view without keeping its aspect
                        // ratio.
                        x.image().bind(iv_qrcode, customerQrcode.url, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build());
                    } else {
                        Toast.makeText(QRCodeActivity.this, DDZResponseUtils.GetReCode(customerQrcode), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        @Override
        protected void onActivityResult (int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);

            // Umeng needs the result of the external share app forwarded here to report success,
            // failure or cancel to umShareListener.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

    }
