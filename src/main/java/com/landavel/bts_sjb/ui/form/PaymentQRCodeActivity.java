/*
 * Requests the current account's payment QR code URLs from the enterprise server and displays one
 * of them as an image, choosing Alipay or WeChat by the TYPE extra. onCreate makes the window
 * background transparent, inflates the layout, injects the views, reads the extra and then fires
 * the request. The response callback either binds the chosen URL into iv_qrcode or shows a toast
 * and closes the activity.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.PaymentQRCode;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentQRCodeActivity extends DDZBaseActivity {
    /**
     * Values expected in the TYPE extra. Only ZFB is ever compared, so any other value, WX
     * included, selects the WeChat URL.
     */
    public static final String INTENT_EXTRA_TYPE_ZFB = "ZFB";
    public static final String INTENT_EXTRA_TYPE_WX = "WX";
    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;
    private String type;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so any area the layout does not cover keeps a
        // transparent window background.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_payment_qrcode);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        type = this.getIntent().getStringExtra("TYPE");
    }

    private void loadView() {
        getPaymentQRCode();
    }

    private void getPaymentQRCode() {
        OnlyUserIdSend JasonSend = new OnlyUserIdSend();
        JasonSend.userId = ddzCache.getAccountEncryId();
        String s = JasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairpayment/qrcode", s, new IGetJason() {
            @Override
            public void onSuccess(String retStr) {
                PaymentQRCode jGet = new Gson().fromJson(retStr, PaymentQRCode.class);
                if (jGet.rc == 0) {
                    // For example, TYPE "ZFB" takes alipayurl, while "WX" or any other string
                    // takes wxurl.
                    if (type.equals(INTENT_EXTRA_TYPE_ZFB)) {
                        url = jGet.alipayurl;
                    } else {
                        url = jGet.wxurl;
                    }
                    // A null or empty URL leaves nothing to show, so the user gets a message and
                    // the activity closes instead of showing an empty image.
                    if (!ATAStringUtils.isNullOrEmpty(url)) {
                        x.image().bind(iv_qrcode, url, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
                    } else {
                        Toast.makeText(PaymentQRCodeActivity.this, "请先到后台系统参数中设置收款码图片", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A nonzero rc is turned into a message by DDZResponseUtils, and the screen
                    // closes because there is no code to display.
                    Toast.makeText(PaymentQRCodeActivity.this, DDZResponseUtils.GetReCode(jGet), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        });
    }
}
