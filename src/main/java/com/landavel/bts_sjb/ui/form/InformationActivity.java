/*
 * Shows the app name, enterprise code, account, real name and app version as one multi-line text,
 * built from the cached login data and the package info.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 信息：当前登录的企业、账号、姓名和应用版本
 */
public class InformationActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_info)
    TextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        x.view().inject(this);
        setTitleBarText("信息");
        // Stays empty if the package lookup fails, so the version line ends blank instead of the
        // screen failing.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        tv_info.setText("应用：" + ddzCache.getAppName()
                + "\n企业代码：" + ddzCache.getEnterpriseNo()
                + "\n账号：" + ddzCache.getAccount()
                + "\n姓名：" + ddzCache.getRealName()
                + "\n版本：" + version);
    }
}
