/*
 * Base FragmentActivity that, on creation, takes the cache and rights objects from the
 * application. When the launching intent carries a MSG_ID extra, it requests that message's detail
 * from /message/detail. loadCache must run before getMessageDetail, because the request uses
 * ddzCache for the user ID and enterprise URL. isClicked starts true and is reset to true in
 * onStop, for subclasses that use it to block repeat taps.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.MessageDetail;
import com.landavel.bts_sjb.business.jasondata.MessageDetailSend;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZRight;

/**
 * Activity的基类
 * 用于加载全局变量、缓存和权限信息
 */
public class DDZBaseActivity extends FragmentActivity {
    protected boolean isClicked = true;
    protected DDZCache ddzCache;
    protected DDZApplication ddzApplication;
    protected DDZRight ddzRight;        //保存权限

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        loadCache();
        getMessageDetail();
    }

    private void loadCache() {
        ddzApplication = (DDZApplication) getApplication();
        ddzCache = ddzApplication.getDdzCache();
        ddzRight = ddzApplication.getDdzRight();
    }

    private void getMessageDetail() {
        Intent intent = getIntent();
        //获取消息ID
        String msg_id = intent.getStringExtra("MSG_ID");
        // A null or empty extra sends no request; a non-numeric one makes parseLong throw, which
        // the catch absorbs, so again nothing is sent.
        if (msg_id != null && msg_id.length() > 0) {
            try {
                long id = Long.parseLong(msg_id);
                //基础数据-单条消息
                MessageDetailSend messageDetailSend = new MessageDetailSend();
                messageDetailSend.userId = ddzCache.getAccountEncryId();
                messageDetailSend.id = id;
                String senddata = messageDetailSend.getJsonString();
                DDZGetJason.getEnterpriseJasonData(DDZBaseActivity.this, ddzCache.getEnterpriseUrl(), "/message/detail", senddata, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        MessageDetail d = new Gson().fromJson(result, MessageDetail.class);
                        if (d.rc == 0) {

                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset on stop so the screen accepts a tap again when it comes back to the foreground.
        isClicked = true;
    }
}
