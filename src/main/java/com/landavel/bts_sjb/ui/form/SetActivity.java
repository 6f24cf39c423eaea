/*
 * Settings screen. It shows the cache size, hides home settings for dealers, and asks
 * "/employee/istest" whether to hide password change. Taps open the related screens, clear cache
 * directories, or log out after confirmation. Navigation taps are gated by the inherited isClicked
 * flag, which is cleared after each start, so further taps do nothing until it is set again.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmployeeIsTest;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DataCleanManager;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.FileOperateUtils;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_clear)
    LineShowCommonATAView lscav_clear;//缓存清理
    @ViewInject(R.id.lscav_home_set)
    LineShowCommonATAView lscav_home_set;//首页设置
    @ViewInject(R.id.lscav_password)
    LineShowCommonATAView lscav_password;//修改密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        x.view().inject(this);
        loadView();
    }

    private void loadView() {
        setTitleBarText("设置");
        try {
            // If measuring fails, the error is only printed and the row keeps its default content.
            lscav_clear.setTv_content(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dealers never see the home-settings row.
        if (ddzCache.isDealer()) {
            lscav_home_set.setVisibility(View.GONE);
        } else {
            lscav_home_set.setVisibility(View.VISIBLE);
        }

        // Asynchronous; the password row's visibility changes only when the reply arrives.
        getEmployeeIsTest();
    }


    @Event({R.id.lscav_password,
            R.id.lscav_about,
            R.id.lscav_clear,
            R.id.lscav_home_set,
            R.id.lscav_privacy_policy,
            R.id.lscav_service,
            R.id.lscav_app_question,
            R.id.lscav_logout})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_password:
                // Cleared once the screen starts, so quick repeated taps do not open more copies.
                if (isClicked) {
                    startActivity(new Intent(this, PasswordChangeActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_about:
                if (isClicked) {
                    startActivity(new Intent(this, AboutActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_home_set:
                if (isClicked) {
                    startActivity(new Intent(this, HomeSetActivity.class));
                    isClicked = false;
                }
                break;
            case R.id.lscav_clear:
                // Deletes two directories on external storage and then the app caches. The label
                // is set to "0K" without measuring again.
                FileOperateUtils.doDeleteFile(new File(Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + "btsCache"), this);
                FileOperateUtils.doDeleteFile(new File(Environment.getExternalStorageDirectory() + "/record/"), this);
                DataCleanManager.clearAllCache(this);
                lscav_clear.setTv_content("0K");
                Toast.makeText(this, "清理成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lscav_logout:
                onExit();
                break;
            case R.id.lscav_privacy_policy://隐私政策
                if (isClicked) {
                    Intent intent = new Intent(this, WebLookActivity.class);
                    // The web viewer reads the page address from the WEBURL extra.
                    intent.putExtra("WEBURL", "http://knowledge.vendor.example/company/agree");
                    startActivity(intent);
                    isClicked = false;
                }
                break;
            case R.id.lscav_service://服务政策
                if (isClicked) {
                    Intent intent = new Intent(this, WebLookActivity.class);
                    intent.putExtra("WEBURL", "http://knowledge.vendor.example/company/service");
                    startActivity(intent);
                    isClicked = false;
                }
                break;
            case R.id.lscav_app_question://应用常见问题
                if (isClicked) {
                    Intent intent = new Intent(this, AppQuetionActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
                break;
        }
    }

    private void onExit() {
        // Not logged in: a toast is shown and no dialog opens.
        if (!ddzCache.isLogined()) {
            Toast.makeText(SetActivity.this, "您还未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                // The logged-out flag is saved before leaving. The push alias is cleared with an
                // empty alias and null tags.
                ddzCache.setLogined(false);
                ddzApplication.saveDDZCache();
                JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
                Logout();
            }
        });
        deleteLogUtil.showDialog("您确定要退出登录吗?");

    }

    private void Logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to a
        // logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void getEmployeeIsTest() {
        OnlyUserIdSend sendHead = new OnlyUserIdSend();
        sendHead.userId = ddzCache.getAccountEncryId();
        String json = sendHead.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/employee/istest", json, new IGetJason() {
                    @Override
                    public void onSuccess(String strJson) {
                        Gson gson = new Gson();
                        EmployeeIsTest employeeIsTest = gson.fromJson(strJson, EmployeeIsTest.class);
                        // On rc 0, a true whether value hides password change; false shows it. Any
                        // other rc only shows a toast and leaves the row as it is.
                        if (employeeIsTest.rc == 0) {
                            if(employeeIsTest.whether){//内测人员
                                lscav_password.setVisibility(View.GONE);
                            }else{//非内测人员
                                lscav_password.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(SetActivity.this, DDZResponseUtils.GetReCode(employeeIsTest), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
