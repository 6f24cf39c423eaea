/*
 * Runs the splash screen's automatic login. Once write-storage permission is granted and the
 * fragment has been resumed for a second, it either opens the login screen or, if the cache says a
 * login happened before, runs a chain of network calls: company server lookup, employee login on
 * that server, rights fetch, then app-title fetch. The main screen opens only at the end of that
 * chain. Each step starts the next one from its success callback only when the response code is 0;
 * any other result opens the login screen and finishes the host activity. The steps share the
 * server address and company code through two fields and keep their results in ddzCache.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAEncryption;
import com.google.gson.Gson;
import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.jasondata.EmployeeLogin;
import com.landavel.bts_sjb.business.jasondata.EmployeeLoginSend;
import com.landavel.bts_sjb.business.jasondata.ParamGet;
import com.landavel.bts_sjb.business.jasondata.ParamGetSend;
import com.landavel.bts_sjb.business.jasondata.PlatformGetUpdata;
import com.landavel.bts_sjb.business.jasondata.PlatformGetUpdataSend;
import com.landavel.bts_sjb.business.jasondata.PlatformGetcompanyserver;
import com.landavel.bts_sjb.business.jasondata.PlatformGetcompanyserverSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZAccount;
import com.landavel.bts_sjb.business.util.DDZDownAndInstall;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.form.LoginActivity;
import com.landavel.bts_sjb.ui.form.MainForDealerActivity;
import com.landavel.bts_sjb.ui.runtimepermissions.PermissionsManager;
import com.landavel.bts_sjb.ui.runtimepermissions.PermissionsResultAction;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils annotation names the layout that x.view().inject inflates in onCreateView.
 */
@ContentView(R.layout.fragment_welcome)
public class WelcomeFragment extends DDZFragment {

    /**
     * Hidden tap target: the listener set in loadEvent opens the login screen after enough taps.
     */
    @ViewInject(R.id.v_goLogin) View v_goLogin;

    /**
     * The view is kept so that later onCreateView calls reuse it, and the click listener is
     * attached only once.
     */
    private View mView;
    DDZDownAndInstall upData;
    /**
     * Holds the looked-up server address until login succeeds; only then is it copied into the
     * cache, so a failed login leaves the stored address unchanged.
     */
    private String enterpriseUrlTemp = "";
    private String enterpriseCode = "";
    /**
     * A new handler is created on every permitted onResume, and onPause clears everything posted
     * to it.
     */
    private Handler mHandler;

    /**
     * Request code for the permission request, which is made through the activity, so the result
     * arrives at the activity's callback.
     */
    private static final int REQUEST_PERMISSION = 112;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "WelcomeFragment onCreateView");
        // Inflation and injection happen only on the first call.
        if (mView == null) {
            mView = x.view().inject(this,inflater,container);
            loadEvent();
        }
        // A reused view may still be attached to the container from an earlier call, and Android
        // throws if a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadEvent() {
        v_goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter starts at 5 and is never reset: taps take it to 4, 3, 2, 1, 0, so
                // the fifth tap and every later one open the login screen.
                click--;
                if (click <= 0) {
                    goLoginActivity();
                }
            }
        });
    }

    private int click = 5;
    private boolean checkPermission(){
        // Only write-storage is checked, so the camera grant has no effect on whether loading
        // starts.
        int result = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, REQUEST_PERMISSION);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission nothing loads here; the chain starts only from a later onResume
        // that finds the permission granted.
        if (!checkPermission()){
            requestPermission();
        } else {
            if (mView != null) {
                mHandler = new Handler();
                // The one-second delay keeps the welcome screen visible; if the fragment pauses
                // within that second, onPause cancels the post and loadInfo does not run.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInfo();
                    }
                },1000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadInfo() {
        //首先判断是否已经登陆
        if (ddzCache.isLogined()) {
            getPlatformGetcompanyserver();
        } else {
            goLoginActivity();
        }
    }

    private void getPlatformVersion() {
        PlatformGetUpdataSend platformGetUpdataSend = new PlatformGetUpdataSend();
        String sendString = platformGetUpdataSend.getJsonString();
        DDZGetJason.getPlatformGetUpdata(getActivity(), sendString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final PlatformGetUpdata getUpdata = new Gson().fromJson(result,PlatformGetUpdata.class);
                upData = new DDZDownAndInstall(getActivity());
                if ((int)getUpdata.verNum > upData.getVersionCode()) {
                    ddzCache.setShowUpgrade(true);
                    ddzApplication.saveDDZCache();
                    showUpdataDialog(getUpdata.oosFileUrl,"您的版本过低，需要更新后才能使用");
                } else {
                    //检查是否登陆过
                    if (ddzCache.isLogined()) {
                        getPlatformGetcompanyserver();
                    } else {
                        goLoginActivity();
                    }
                }
            }
        });
    }

    /**
     * OK downloads the given file through upData, which must already exist; cancel finishes the
     * host activity.
     */
    public void showUpdataDialog(final String url,String msg) {
        new AlertOpeUtil(getActivity(), new IAlertCallBack() {
            @Override
            public void onOkCallBack() {
                upData.downFile(url);
            }

            @Override
            public void onCancelBack() {
                getActivity().finish();
            }
        }).showDialog("版本升级", msg);
    }

    private void getPlatformGetcompanyserver() {
        // Exceptions thrown while the request is built or sent fall back to the login screen.
        try {
            PlatformGetcompanyserverSend platformGetSend = new PlatformGetcompanyserverSend();
            // The company lookup is keyed by the enterprise number cached from the earlier login.
            platformGetSend.code = ddzCache.getEnterpriseNo();
            String sendString = platformGetSend.getJsonString();
            DDZGetJason.getPlatformGetcompanyserver(getActivity(), sendString, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    PlatformGetcompanyserver getcompanyserver = new Gson().fromJson(result,PlatformGetcompanyserver.class);
                    if (getcompanyserver.rc == 0) {
                        enterpriseUrlTemp = getcompanyserver.serverAddr;
                        // One fixed server address is replaced with another fixed address before
                        // it is used.
                        if (enterpriseUrlTemp.equals("http://company-test.example:84")) {
                            enterpriseUrlTemp = "http://192.168.2.254:84";
                        }
                        enterpriseCode = ddzCache.getEnterpriseNo();
                        getEmployeeLogin();
                    } else {
                        goLoginActivity();
                    }
                }
            });
        } catch (Exception e) {
            goLoginActivity();
        }
    }

    private void getEmployeeLogin() {
        EmployeeLoginSend employeeSend = new EmployeeLoginSend();
        employeeSend.companyCode = enterpriseCode;
        employeeSend.user = ddzCache.getAccount();
        // The password is sent as an MD5 hash of the cached password. phoneId is the device's
        // ANDROID_ID read through Settings.System.
        employeeSend.pwd = ATAEncryption.MD5(ddzCache.getDdzpassword());
        employeeSend.phoneId = Settings.System.getString(getActivity().getContentResolver(), Settings.System.ANDROID_ID);
        String sendString = employeeSend.getJsonString();
        DDZGetJason.getHostJasonData(getActivity(), enterpriseUrlTemp,"/employee/login", sendString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // The helper reports failure by passing the literal string "error". That case
                // shows a short failure toast before going to login.
                if (!result.equals("error")) {
                    EmployeeLogin employeeLogin = new Gson().fromJson(result,EmployeeLogin.class);
                    if (employeeLogin.rc == 0) {
                        // All login results are written to the cache and the logged-in flag is set
                        // before the cache is saved once, so the saved state holds the whole
                        // login.
                        ddzCache.setEnterpriseUrl(enterpriseUrlTemp);
                        ddzCache.setAccountEncryId(employeeLogin.userId);
                        ddzCache.setRealName(employeeLogin.realName);
                        ddzCache.setRealUserId(employeeLogin.realUserId);
                        ddzCache.setDealer(employeeLogin.isDealer);
                        ddzCache.setBoss(employeeLogin.isBoss);
                        ddzCache.setLeftDay(employeeLogin.leftDay);
                        ddzCache.setLogined(true);
                        // The alias from the login response becomes the push tag.
                        ddzApplication.jpushSetTag(employeeLogin.alias);
                        ddzApplication.saveDDZCache();
                        DDZAccount ddzAccount = new DDZAccount(getActivity());
                        // The company code, account and cached password are saved together through
                        // DDZAccount.
                        ddzAccount.saveAccount(enterpriseCode,ddzCache.getAccount(),ddzCache.getDdzpassword());
                        getBasedataGetrights();
                    } else {
                        goLoginActivity();
                    }
                } else {
                    Toast.makeText(getActivity(),"自动登录失败", Toast.LENGTH_SHORT).show();
                    goLoginActivity();
                }
            }
        });
    }

    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        // The user id comes from the login response, and the URL is the one the login step has
        // just saved to the cache.
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String sendString = basedataGetrightsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/basedata/getrights",sendString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGetrights basedataGetrights = new Gson().fromJson(result,BasedataGetrights.class);
                        if (basedataGetrights.rc == 0) {
                            // The returned rights replace the application's rights list and are
                            // merged with the returned help-document URLs.
                            ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                            ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights,basedataGetrights.docUrls);
                            getAppTitle();
                        } else {
                            goLoginActivity();
                        }
                    }
                });
    }

    private void getAppTitle() {
        ParamGetSend paramSend = new ParamGetSend();
        // The request asks for parameter type 6; its paramValue is stored as the app name.
        paramSend.type = 6;
        String param = paramSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/param/get",param,new IGetJason(){
            @Override
            public void onSuccess(String result) {
                ParamGet paramGet = new Gson().fromJson(result,ParamGet.class);
                if (paramGet.rc == 0) {
                    // The app name is set in the cache, but the cache is not saved again after
                    // this call.
                    ddzCache.setAppName(paramGet.paramValue);
                    goMainActivity();
                } else {
                    goLoginActivity();
                }
            }
        });
    }

    private void goMainActivity() {
        // The dealer flag from the login response decides which main activity opens.
        Intent intent = ddzCache.isDealer() ?  new Intent(getActivity(),MainForDealerActivity.class) : new Intent(getActivity(),MainActivity.class);
        startActivity(intent);
        // The slide transition is set right after startActivity, before the welcome activity
        // finishes.
        getActivity().overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_right_out);
        getActivity().finish();
    }

    private void goLoginActivity() {
        Intent intent = new Intent(getActivity(),LoginActivity.class);
        startActivity(intent);
        // Finishing removes the welcome screen from the back stack, so Back from the login screen
        // does not return here.
        getActivity().finish();
    }

    @TargetApi(23)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(getActivity(), new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }
}
