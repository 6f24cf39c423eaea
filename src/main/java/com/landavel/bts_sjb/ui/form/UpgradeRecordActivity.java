/*
 * Compares the installed app's version code with the latest version reported by the platform. Only
 * when the platform's number is higher does it reveal an upgrade button that downloads the
 * package. DDZDownAndInstall supplies both the local version code and the download. fileUrl is
 * filled by the version response and read by the button click, and the button stays hidden until
 * that URL exists.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PlatformGetUpdata;
import com.landavel.bts_sjb.business.jasondata.PlatformGetUpdataSend;
import com.landavel.bts_sjb.business.util.DDZDownAndInstall;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 版本升级：当前版本与平台上的最新版本（/version/get），有新版本时可下载安装
 */
public class UpgradeRecordActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_version)
    TextView tv_version;
    @ViewInject(R.id.tv_new_version)
    TextView tv_new_version;
    @ViewInject(R.id.btn_upgrade)
    Button btn_upgrade;

    /**
     * Created in onCreate and used both to read the local version code and to download the new
     * package.
     */
    DDZDownAndInstall upData;
    /**
     * Set only when a newer version is found, and null otherwise.
     */
    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_record);
        x.view().inject(this);
        setTitleBarText("版本升级");
        upData = new DDZDownAndInstall(this);
        tv_version.setText("当前版本号：" + upData.getVersionCode());
        // Hidden until the response shows a newer version exists, so downFile is not reached
        // before fileUrl has been set.
        btn_upgrade.setVisibility(View.GONE);
        getPlatformVersion();
    }

    private void getPlatformVersion() {
        DDZGetJason.getPlatformGetUpdata(this, new PlatformGetUpdataSend().getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PlatformGetUpdata dataItem = new Gson().fromJson(result, PlatformGetUpdata.class);
                if (dataItem.rc != 0) {
                    ToastUtils.makeText(UpgradeRecordActivity.this, DDZResponseUtils.GetReCode(dataItem));
                } else if (dataItem.verNum > upData.getVersionCode()) {
                    fileUrl = dataItem.oosFileUrl;
                    tv_new_version.setText("发现新版本：" + dataItem.verNum);
                    btn_upgrade.setVisibility(View.VISIBLE);
                } else {
                    tv_new_version.setText("已是最新版本");
                }
            }
        });
    }

    @Event(R.id.btn_upgrade)
    private void onClick(View v) {
        // Hands the URL from the version response to DDZDownAndInstall, which performs the
        // download.
        upData.downFile(fileUrl);
    }
}
