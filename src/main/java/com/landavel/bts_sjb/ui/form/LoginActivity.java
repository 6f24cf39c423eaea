/*
 * Turns an enterprise code, account and password into a logged-in session, then opens the main
 * screen. A submit tap or an Enter key in the password field starts a chain of asynchronous calls.
 * The enterprise code is resolved to a server address, the credentials are posted to that server,
 * and then the user's rights and the application title are fetched. Each step runs only inside the
 * previous step's success callback, and only when the response code rc is 0; any other code stops
 * the chain with a toast. Results go into the inherited ddzCache, are persisted through
 * ddzApplication, and are read back by later steps.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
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
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.runtimepermissions.PermissionsManager;
import com.landavel.bts_sjb.ui.runtimepermissions.PermissionsResultAction;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends DDZBaseActivity {
    /**
     * The view fields are filled by x.view().inject in onCreate, so they are null before that
     * call. fl_content is bound as a click target so that a tap outside the inputs hides the
     * keyboard.
     */
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    @ViewInject(R.id.et_enterprise)
    EditText et_enterprise;

    @ViewInject(R.id.et_account)
    EditText et_account;

    @ViewInject(R.id.et_password)
    EditText et_password;

    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    /**
     * Holds the resolved server address between the company-server lookup and the login call. It
     * is copied into the cache only after a successful login, so a failed attempt leaves the
     * stored URL unchanged.
     */
    private String enterpriseUrlTemp="";
    /**
     * The enterprise code that goes with enterpriseUrlTemp. It is sent as companyCode and cached
     * only when login succeeds.
     */
    private String enterpriseCode = "";


    /**
     * Request code passed to ActivityCompat.requestPermissions so that a result callback can match
     * this request.
     */
    private static final int REQUEST_PERMISSION = 112;
    /**
     * Limits the storage/camera request in onResume to once per activity instance. A recreated
     * activity starts with false and may ask again.
     */
    private boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Injection must follow setContentView and precede loadView and loadEvent, because both of
        // those read the injected EditText fields.
        x.view().inject(this);
        //android 6.0 以上 的版本需要做动态获取权限的处理
        requestPermissions();
        loadView();
        loadEvent();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume but requests only while storage access is missing and no request
        // has been made yet. Without the flag, a denial followed by the next resume would prompt
        // again in a loop.
        if (!permissionRequested && !checkPermission()) {
            permissionRequested = true;
            requestPermission();
        }

    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only, so a granted storage permission returns true whatever
     * the camera state is.
     */
    private boolean checkPermission() {
        int permission = ContextCompat.checkSelfPermission( getApplicationContext() ,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return  false;
        }
    }

    private void requestPermission() {
        // Asks for storage and camera together in one system dialog.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                REQUEST_PERMISSION);
    }

    DDZDownAndInstall upData;

    private void getPlatformVersion(){
        DDZGetJason.getPlatformGetUpdata(LoginActivity.this,
                new PlatformGetUpdataSend().getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultStr) {
                        PlatformGetUpdata dataItem= new Gson().fromJson(resultStr,
                                PlatformGetUpdata.class);
                        upData = new DDZDownAndInstall(LoginActivity.this);
                        if ((int)dataItem.verNum>upData.getVersionCode() )
                        {
                            ddzCache.setShowUpgrade(true);
                            ddzApplication.saveDDZCache();
                            showUpdataDialog(dataItem.oosFileUrl,
                                   "您的版本过低，需要更新后才能使用");
                        }
                    }
                });
    }
    public void showUpdataDialog(final String url,String strMessage) {

        IAlertCallBack callBack=new IAlertCallBack() {
            @Override
            public void onOkCallBack() {
                upData.downFile(url);
            }

            @Override
            public void onCancelBack() {
                finish();
            }
        };
        AlertOpeUtil alertUtil=new AlertOpeUtil(this,callBack);
        alertUtil.showDialog("版本升级",strMessage);
    }



    private void loadView() {
        // Opening this screen marks first login as done and saves it at once. The enterprise and
        // account fields are prefilled from the cache; the password field is left empty.
        ddzCache.setFirstLogin(false);
        ddzApplication.saveDDZCache();
        et_enterprise.setText(ddzCache.getEnterpriseNo());
        et_account.setText(ddzCache.getAccount());
    }
    private void loadEvent() {
        et_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The listener starts login on IME_ACTION_SEARCH or on a hardware Enter key-down.
        // Returning true consumes the event; other actions return false and fall through to
        // default handling.
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null &&
                        event.getKeyCode()==KeyEvent.KEYCODE_ENTER &&
                        event.getAction()==KeyEvent.ACTION_DOWN)) {

                    InputMethodManager imm = (InputMethodManager)
                            et_password.getContext().getSystemService
                                    (Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the network chain starts, so it does not cover
                    // any toast or dialog shown by the calls.
                    imm.hideSoftInputFromWindow
                            (et_password.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    getPlatformGetcompanyserver();
                    return true;
                }
                return false;
            }
        });

    }

    @Event({R.id.btn_submit,R.id.fl_content,R.id.tv_apply})
    private void OnClick(View v){
        switch (v.getId())
        {
            case R.id.btn_submit:
                getPlatformGetcompanyserver();

                break;
            case R.id.tv_apply:
               startActivity(new Intent(this,ProbationApplyActivity.class));
                break;
            case R.id.fl_content:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is hidden only when the
                // manager exists.
                if (inputMethodManager!=null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
               break;

        }
    }

    private void getPlatformGetcompanyserver() {
        PlatformGetcompanyserverSend platformGetcompanyserverSend = new PlatformGetcompanyserverSend();
        // The enterprise code is sent exactly as typed, without trimming, so surrounding spaces
        // reach the server.
        platformGetcompanyserverSend.code = et_enterprise.getText().toString();


        DDZGetJason.getPlatformGetcompanyserver(LoginActivity.this, platformGetcompanyserverSend
                .getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String resultStr) {
                PlatformGetcompanyserver dataItem = new Gson().fromJson(resultStr,
                        PlatformGetcompanyserver.class);
                if (dataItem.rc == 0) {
                    enterpriseUrlTemp = dataItem.serverAddr;
                   //测试环境修改路径
                    if (enterpriseUrlTemp.equals("http://company-test.example:84")){
                        enterpriseUrlTemp= "http://192.168.2.254:84";
                    }
                    // The code is read from the field again when the response arrives, not taken
                    // from the request that was sent.
                    enterpriseCode = et_enterprise.getText().toString();
                    getEmployeeLogin();
                } else {
                    Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode(dataItem), Toast
                            .LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getEmployeeLogin() {
        EmployeeLoginSend employeeLoginSend = new EmployeeLoginSend();

        employeeLoginSend.companyCode = enterpriseCode;
        employeeLoginSend.user =et_account.getText().toString();
        // Only the ATAEncryption.MD5 digest of the password is sent, never the typed text.
        employeeLoginSend.pwd =
                ATAEncryption.MD5(et_password.getText().toString());
        // The device's ANDROID_ID string is sent as phoneId alongside the credentials.
        employeeLoginSend.phoneId = Settings.System.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String strParam =employeeLoginSend.getJsonString();

        // Login goes to the freshly resolved address in enterpriseUrlTemp, not to the cached URL,
        // which may still belong to a previous enterprise.
        DDZGetJason.getHostJasonData(LoginActivity.this, enterpriseUrlTemp,
                "/employee/login", strParam, new IGetJason() {
            @Override
            public void onSuccess(String resultStr) {
                EmployeeLogin dataItem= new Gson().fromJson(resultStr,
                        EmployeeLogin.class);
                if (dataItem.rc==0)
                {
                    // On rc 0 the session details are written to the cache and saved in one go.
                    // getBasedataGetrights depends on this: it reads both getEnterpriseUrl and
                    // getAccountEncryId back from the cache.
                    ddzCache.setEnterpriseNo(enterpriseCode);
                    ddzCache.setEnterpriseUrl(enterpriseUrlTemp);
                    ddzCache.setAccount(et_account.getText().toString());
                    ddzCache.setAccountEncryId(dataItem.userId);
                    ddzCache.setRealName(dataItem.realName);
                    ddzCache.setRealUserId(dataItem.realUserId);
                    ddzCache.setDdzpassword(et_password.getText().toString());
                    ddzCache.setLogined(true);
                    ddzCache.setDealer(dataItem.isDealer);
                    ddzCache.setBoss(dataItem.isBoss);
                    ddzCache.setLeftDay(dataItem.leftDay);
                    ddzApplication.saveDDZCache();
                    // Saves the enterprise code, account and plain typed password through
                    // DDZAccount, separately from ddzCache.
                    DDZAccount ddzAccount = new DDZAccount(LoginActivity.this);
                    ddzAccount.saveAccount(enterpriseCode,et_account.getText().toString(),
                            et_password.getText().toString());
                    // The alias returned by the server is registered as the push tag before the
                    // rights request starts.
                    ddzApplication.jpushSetTag(dataItem.alias);
                    getBasedataGetrights();
                }
                else
                {
                    Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode(dataItem), Toast
                            .LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        // userId is the userId value from the login response, read back from the cache where the
        // login callback stored it.
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String strParam = basedataGetrightsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(LoginActivity.this, ddzCache.getEnterpriseUrl(),
                "/basedata/getrights", strParam, new IGetJason() {
                    @Override
                    public void onSuccess(String resultStr) {
                        BasedataGetrights dataItem = new Gson().fromJson(resultStr,
                                BasedataGetrights.class);
                        if (dataItem.rc == 0) {
                            // The rights replace the shared rights object on the application. They
                            // are also merged with the returned docUrls into the help-URL map, so
                            // both views see the same set.
                            ddzApplication.getDdzRight().rights = dataItem.rights;
                            ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(dataItem
                                    .rights ,dataItem.docUrls);

                            getAppTitle();
                        } else {
                            Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode
                                    (dataItem), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getAppTitle() {
         ParamGetSend paramGetSend = new ParamGetSend();
         // Requests parameter type 6; the paramValue of the response becomes the cached app name.
         paramGetSend.type = 6;
        String strParam = paramGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(LoginActivity.this, ddzCache.getEnterpriseUrl(),
                "/param/get", strParam, new IGetJason() {
                    @Override
                    public void onSuccess(String resultStr) {
                        ParamGet dataItem = new Gson().fromJson(resultStr,
                                ParamGet.class);
                        if (dataItem.rc == 0) {
                            ddzCache.setAppName(dataItem.paramValue);
                            // The main screen opens only after rights and title have both loaded,
                            // so it never starts with an empty rights set from this path.
                            goMainActivity();
                        } else {
                            Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode
                                    (dataItem), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void goMainActivity() {
        Intent intent;
        // The dealer flag stored from the login response selects between the dealer and the
        // standard main screen.
        if (ddzCache.isDealer())
        {
            intent = new Intent(LoginActivity.this,MainForDealerActivity.class);
        }
        else
        {
            intent = new Intent(LoginActivity.this,MainActivity.class);
        }


        // NEW_TASK together with CLEAR_TASK removes this login screen from the back stack, so Back
        // from the main screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
    }
    //android 6.0权限方法处理
    @TargetApi(23)
    private void requestPermissions(){
        // Asks PermissionsManager to request, in one pass, every permission declared in the
        // manifest that is not yet granted. This runs from onCreate, separately from the
        // storage/camera request in onResume.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(String permission) {

                    }

                });
    }
}
