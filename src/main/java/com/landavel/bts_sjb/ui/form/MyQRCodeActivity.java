/*
 * Full-screen page that fetches the current employee's QR code image URL from /employee/qrcode on
 * create and loads it into iv_qrcode with xUtils; tapping the background closes the page.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmployeeQrcode;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的二维码名片：显示服务器给出的员工二维码，点背景关闭，同 QRCodeActivity
 */
public class MyQRCodeActivity extends DDZBaseActivity {
    @ViewInject(R.id.ll_qrcode)
    LinearLayout ll_qrcode;
    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        x.view().inject(this);
        // Any tap on the background layout finishes the activity.
        ll_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getQrcode();
    }

    private void getQrcode() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/qrcode", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                EmployeeQrcode qrcode = new Gson().fromJson(result, EmployeeQrcode.class);
                if (qrcode.rc == 0) {
                    // FIT_XY stretches the image to fill the view regardless of its aspect ratio.
                    x.image().bind(iv_qrcode, qrcode.url, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build());
                } else {
                    // On an error code only a toast is shown and the image stays empty; there is
                    // no retry.
                    Toast.makeText(MyQRCodeActivity.this, DDZResponseUtils.GetReCode(qrcode), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
