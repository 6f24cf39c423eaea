/*
 * Sends JSON POST requests through xUtils to a fixed platform host or a caller-given enterprise
 * host, uploads files as multipart form data, and hands each response body to an IGetJason
 * callback. Every request builder feeds into one of two shared callback factories. getCallback
 * closes the single shared progress dialog on errors and non-zero rc replies. getLoginCallback
 * reports failures as the literal string "error". The static upImageProgressDialog is the one
 * piece of state shared by all requests, the upload and the show/hide helpers, so any of them may
 * close a dialog another one opened.
 */
package com.landavel.bts_sjb.business.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.elberio.platform.business.util.ATACompressUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.AbsGetJason;
import com.landavel.bts_sjb.business.interfaces.IGetJason;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能备注：网络请求类
 */

public class DDZGetJason {
    /**
     * Single progress dialog shared by every request; null means none is on screen, and each
     * dismiss path resets it so a later show creates a fresh one.
     */
    private static ProgressDialog upImageProgressDialog;
    /**
     * Chunk size used by loge when splitting long text; being public and non-final, changing it
     * affects every later log call.
     */
    public static int LOG_MAXLENGTH = 2000;

    /**
     * Every JSON request goes through here: the body is sent as JSON content and the connect
     * timeout is 10000 ms, i.e. 10 seconds.
     */
    private static RequestParams getJsonRequestParams(String url) {
        RequestParams requestParams = new RequestParams(url);
        /** 使用JSON格式请求参数(自定义请求参数)*/
        requestParams.setAsJsonContent(true);
        /** 超时时间*/
        requestParams.setConnectTimeout(10000);
        return requestParams;
    }

    /**
     * 获取平台应用升级信息
     *
     * @param appupgrade  请求参数
     * @param iGetJason   接口回调
     */
    public static void getPlatformGetUpdata(Context context,String appupgrade,IGetJason iGetJason){
        // Always targets the fixed platform host; loginUrl is passed to the callback only so a
        // failure report can name the host.
        String command = "/version/get";
        RequestParams params = getJsonRequestParams("http://platform-server.example" + command);
        params.setBodyContent(appupgrade);
        String loginUrl = "http://platform-server.example";
        // hideProgressDialog is false, so a dialog opened elsewhere stays up on success with rc 0
        // and closes only on error or a non-zero rc.
        x.http().request(HttpMethod.POST,params,
                getCallback(context,loginUrl,command,iGetJason,false));
    }

    /**
     * 获取平台企业服务器地址信息
     * @param getcompanyserver 请求参数
     * @param iGetJason 接口回调
     */
    public static void getPlatformGetcompanyserver(Context context,String getcompanyserver,IGetJason iGetJason){
        String command = "/platform/getcompanyserver";
        Log.i("DDZTAG","请求：   "+getcompanyserver);
        RequestParams params = getJsonRequestParams("http://platform-server.example"+command);
        params.setBodyContent(getcompanyserver);
        String loginUrl = "http://platform-server.example";
        x.http().request(HttpMethod.POST,params,
                getCallback(context,loginUrl,command,iGetJason,false));
    }

    /**
     * 校验企业服务器登陆
     * @param baseUrl  企业服务器Url
     * @param command  请求企业服务器路径
     * @param jsonData  请求参数
     * @param iGetJason  接口回调
     */
    public static void getHostJasonData(Context context,String baseUrl,String command,String jsonData, IGetJason iGetJason) {
        // Calls context.getClass() before any check, so context must be non-null.
        Log.w("DDZTAG", "在>>>>>>>" + context.getClass().getName() + "<<<<<<< " + "中发送目标url:"
                +  baseUrl + "  发送命令command:" + command+ "  " + "发送jasonData:" + jsonData);
        RequestParams params = getJsonRequestParams(baseUrl + command);
        params.setBodyContent(jsonData);
        if (baseUrl.isEmpty() || baseUrl.length() == 0) {
            Toast.makeText(context, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (command.isEmpty() || command.length() == 0) {
            Toast.makeText(context, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the login callback, so a network failure reaches the caller as onSuccess("error")
        // rather than being reported.
        x.http().request(HttpMethod.POST, params,
                getLoginCallback(context,baseUrl,command,iGetJason));
    }

    /**
     * 请求企业服务器运行
     * @param baseUrl 企业Url
     * @param command 请求命令
     * @param jsonData 请求参数
     * @param iGetJason 接口回调
     */
    public static void getEnterpriseJasonData(Context context, String baseUrl, String command,
                                              String jsonData, IGetJason iGetJason) {
       Log.w("DDZTAG", "在⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇" + context.getClass().getSimpleName()
                + "⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇ " + "中发送目标url:"
                +  baseUrl);
        Log.w("DDZTAG1",  "发送命令command:" + command+ "  " + "发送jasonData:" + jsonData);
        RequestParams params = getJsonRequestParams(baseUrl + command);
        params.setBodyContent(jsonData);
        if (baseUrl.isEmpty() || baseUrl.length() == 0) {
            Toast.makeText(context, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (command.isEmpty() || command.length() == 0) {
            Toast.makeText(context, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        // With hideProgressDialog false, a shown dialog survives a successful rc 0 reply; the
        // caller must close it, for example with hideShowProgress.
        x.http().request(HttpMethod.POST, params,
                getCallback(context,baseUrl,command,iGetJason,false));
    }
    /**
     * 请求企业服务器运行 隐藏进度条
     * @param baseUrl 企业Url
     * @param command 请求命令
     * @param jsonData 请求参数
     * @param iGetJason 接口回调
     */
    public static void getEnterpriseJasonDataHideProgress(Context context, String baseUrl, String command,
                                              String jsonData, IGetJason iGetJason) {
       Log.w("DDZTAG", "在⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇" + context.getClass().getSimpleName()
                + "⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇ " + "中发送目标url:"
                +  baseUrl);
        Log.w("DDZTAG1",  "发送命令command:" + command+ "  " + "发送jasonData:" + jsonData);
        RequestParams params = getJsonRequestParams(baseUrl + command);
        params.setBodyContent(jsonData);
        if (baseUrl.isEmpty() || baseUrl.length() == 0) {
            Toast.makeText(context, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (command.isEmpty() || command.length() == 0) {
            Toast.makeText(context, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        // The only difference from getEnterpriseJasonData is the true flag, which makes onFinished
        // close the shared dialog whatever the outcome.
        x.http().request(HttpMethod.POST, params,
                getCallback(context,baseUrl,command,iGetJason,true));
    }
    /**
     * 上传文件
     * @param imagePath 文件路径列表
     * @param baseUrl 域名
     * @param iGetJason 接口回调
     */
    public static void uploadFiles(Context context, ArrayList<String> imagePath, String baseUrl, IGetJason iGetJason) {
        String command = "/common/uploadmutifile";
        Log.i("DDZTAG","发送目标url:"+ baseUrl+
                "  发送命令command:" + command);
        // Built without getJsonRequestParams, so the default timeout applies and the body is
        // multipart rather than JSON.
        RequestParams params = new RequestParams(baseUrl + command);
        params.setMultipart(true);
        // Every file is added under the same form field "i"; a path that cannot be opened is
        // logged and skipped, so the upload goes ahead with the remaining files.
        for (int i = 0; i < imagePath.size(); i++) {
            String path = imagePath.get(i);
            // Takes the text after the last slash, e.g. "/sdcard/a/pic.jpg" gives "pic.jpg"; a
            // path without a slash is used whole.
            String filename = path.substring(path.lastIndexOf("/") + 1, path.length());

            if (checkIsVideoFile(path)) {
                try {
                    params.addBodyParameter("i",new FileInputStream(path) ,"video/*",filename);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (checkIsAudioFile(path)) {
                try {
                    params.addBodyParameter("i",new FileInputStream(path) ,"audio/*",filename);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Anything that is neither video nor audio by extension is treated as an image
                    // and sent as the stream that ATACompressUtils.getimage returns, not the raw
                    // file.
                    InputStream is = ATACompressUtils.getimage(path);
                    if (filename.length() > 50) {
                        // 文件名过长时只保留末尾50个字符
                        filename = filename.substring(filename.length() - 50, filename.length());
                    }
                    params.addBodyParameter("i", is, "image/*", filename);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.gc();
                }
            }
        }
        // Records whether this call opened the dialog, so onFinished closes only a dialog it
        // created and leaves one opened by an earlier caller alone.
        boolean finalHideProgressDialog = false;
        if (upImageProgressDialog == null) {
            showShowProgress(context, "上传中...", "已中断上传过程");
            finalHideProgressDialog = true;
        }
        // The anonymous callback may only capture effectively final locals, and
        // finalHideProgressDialog is reassigned above, hence this unchanged copy.
        boolean finalHideProgressDialog1 = finalHideProgressDialog;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loge("DDZTAG",getClass().getSimpleName()+ "  " + "发送命令command:/common/uploadmutifile"+"结果：" + result);
                iGetJason.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; iGetJason.onSuccess is not called, so the caller learns
                // the upload ended only through onFinish when it is an AbsGetJason.
                Log.i("DDZTAG",getClass()+ "uploadFiles onError:" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("DDZTAG",getClass()+ "uploadFiles onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Dismisses without setting the field to null, so showShowProgress(Context) will
                // not open a new dialog until something else clears it.
                if (finalHideProgressDialog1 && upImageProgressDialog != null) {
                    upImageProgressDialog.dismiss();
                }
                // Runs after success, error and cancel alike, giving AbsGetJason callers one
                // end-of-request hook with an empty argument.
                if (iGetJason instanceof AbsGetJason){
                    ((AbsGetJason)iGetJason).onFinish("");
                }
            }
        });
    }




    private static Callback.CommonCallback getCallback(Context mcontext,String baseUrl,String command,
                                            IGetJason iGetJason, boolean hideProgressDialog) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                DDZGetJason.loge("DDZTAG",getClass().getSimpleName()+ "  " + "发送命令command:" + command+"结果：" + result);
                // Parses the reply only to read rc; the caller still receives the raw string, even
                // when rc is non-zero.
                BaseGet baseGet = new Gson().fromJson(result,BaseGet.class);
                // Any non-zero rc is treated as a failed call and closes the shared dialog so the
                // screen is not left blocked.
                if (baseGet.rc != 0){
                    if (upImageProgressDialog != null) {
                        upImageProgressDialog.dismiss();
                        upImageProgressDialog = null;
                    }
                }
                iGetJason.onSuccess(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                        // On failure the dialog is closed and the stack trace is sent to
                        // CrashHandler, but iGetJason is never called, so callers get no result
                        // for network errors.
                        if (upImageProgressDialog != null) {
                            upImageProgressDialog.dismiss();
                            upImageProgressDialog = null;
                        }
                        DDZGetJason.loge("DDZTAG",getClass().getSimpleName()+ "  " + "发送命令command:" + command + "网络连接失败！请检查网络是否连接...");
                        DDZGetJason.loge("DDZTAG",getClass().getSimpleName()+ "  " + "发送命令command:" + command + "报错：" + ex.toString());
                        DDZGetJason.reportException(mcontext, baseUrl, ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("DDZTAG",getClass()+ "onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Only the HideProgress variant clears the dialog here; the other callers rely on
                // onSuccess or onError, or on their own hideShowProgress call.
                if (hideProgressDialog) {
                    if (upImageProgressDialog != null) {
                        upImageProgressDialog.dismiss();
                        upImageProgressDialog = null;
                    }
                }
                Log.i("DDZTAG",getClass()+ "onFinished");
            }
        };
    }

    private static Callback.CommonCallback getLoginCallback(Context context,String baseUrl,String command,
                                            IGetJason iGetJason) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                DDZGetJason.loge("DDZTAG",getClass().getSimpleName()+  "  " + "发送命令command:" + command+"结果：" + result);
                iGetJason.onSuccess(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                    DDZGetJason.loge("DDZTAG",getClass().getSimpleName()+  "  " + "发送命令command:" + command+"报错：" +ex.getMessage());
                    // Failures are delivered through onSuccess as the literal "error", so callers
                    // of getHostJasonData must compare against that string before parsing.
                    iGetJason.onSuccess("error");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("DDZTAG",getClass()+ "onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {

                Log.i("DDZTAG",getClass()+ "onFinished");
            }
        };
    }

    /**
     * Opens a dialog with no message and no error toast, and only when none is showing, so
     * repeated calls do not stack dialogs.
     */
    public static void showShowProgress(Context mcontext){
        if (upImageProgressDialog == null) {
            showShowProgress(mcontext,null,null);
        }
    }
    public static void hideShowProgress(){
        if (upImageProgressDialog!=null){
            upImageProgressDialog.dismiss();
            upImageProgressDialog = null;
        }
    }
    /**
     * Unlike the one-argument overload, this always creates a new dialog and overwrites the shared
     * field, even if one is already showing.
     */
    public static void showShowProgress(final Context mcontext, String message, final String error) {
        upImageProgressDialog = new ProgressDialog(mcontext);
        upImageProgressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog but a touch outside it cannot; cancelling goes
        // through the listener below.
        upImageProgressDialog.setCancelable(true);
        upImageProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            //监听取消事件：关闭加载框并结束当前Activity
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // Cancelling also finishes the hosting Activity, so a user who backs out of a
                // request leaves the screen; with a non-Activity context only the dialog closes.
                if (mcontext instanceof Activity) {
                    if (!ATAStringUtils.isNullOrEmpty(error)) {
                        ToastUtils.showTextInCenter(mcontext, error,Toast.LENGTH_SHORT);
                    }
                    ((Activity) mcontext).finish();

                }
                upImageProgressDialog = null;
            }
        });
        if (!ATAStringUtils.isNullOrEmpty(message)) {
            upImageProgressDialog.setMessage(message);
        }
        upImageProgressDialog.show();
    }

    /**
     * 当输出的json很长的时候，Logcat会折叠一部分，显示的时候会有省略。此工具方法专门处理长文本
     * */
    public static void loge(String tag, String sb) {
        // Splits the text into LOG_MAXLENGTH pieces. With length 4500 it writes [0,2000) under
        // tag+"0", [2000,4000) under tag+"1", then the rest under the plain tag. The loop allows
        // at most 100 passes.
        int maxLength = LOG_MAXLENGTH;

        int start = 0;

        int len = sb.length();

        int count = 100;

        for (int i = 0; i < count; i++) {

            if (len > maxLength) {

                Log.d(tag + i, sb.substring(start, maxLength));

                start = maxLength;

                maxLength = maxLength + LOG_MAXLENGTH;

            } else {
                Log.d(tag, sb.substring(start, len));

                break;
            }
        }
    }

    private static boolean checkIsVideoFile(String fName) {
        boolean isVideo = false;

        // Compares the text after the last dot in lower case, so "clip.MP4" matches. With no dot,
        // lastIndexOf gives -1 and the whole path is compared.
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (end.equals("mp4") || end.equals("3gp"))
            isVideo = true;

        return isVideo;
    }
    private static boolean checkIsAudioFile(String fName) {
        boolean isAudio = false;

        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        // Only mp3 and aac count as audio; other sound formats fall through to the image branch in
        // uploadFiles.
        if (end.equals("mp3") || end.equals("aac"))
            isAudio = true;

        return isAudio;
    }
    /**
     * Turns the exception and each nested cause into one text block, then passes it with the host
     * URL to CrashHandler.
     */
    private static void reportException(Context context, String baseUrl, Throwable ex) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);

        // 设置跟踪响应堆栈
        ex.printStackTrace(pWriter);
        Throwable cause = ex.getCause();
        // Walks getCause until null, appending each cause's trace after the top-level one.
        while (cause != null) {
            cause.printStackTrace(pWriter);
            cause = cause.getCause();
        }

        // 关闭
        pWriter.close();

        // 发送
        CrashHandler.reportException(context, baseUrl, sWriter.toString());
    }

}
