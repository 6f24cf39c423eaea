/*
 * Title-bar base activity that mirrors DDZBaseActivity. onCreate takes the cache from the
 * application and, if the intent carries a numeric MSG_ID extra, sends a /message/detail request
 * for it. isClicked is public and reset to true in onPause, so subclasses such as
 * CustomerZYActivity can block repeated item taps until the screen pauses. getDdzCache exposes the
 * cache loaded in onCreate.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;

import com.elberio.platform.ui.form.TitleATAActivity;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.MessageDetail;
import com.landavel.bts_sjb.business.jasondata.MessageDetailSend;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.business.util.DDZGetJason;

public class DDZTitleActivity extends TitleATAActivity {
    public boolean isClicked = true;
    /**
     * Package-private and null until onCreate runs loadCache; subclasses in this package read it
     * directly.
     */
    DDZCache ddzCache;
    DDZApplication ddzApplication;          //全局变量
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        loadCache();
        getMessageDetail();
    }

    private void loadCache() {
        ddzApplication = (DDZApplication) getApplication();
        ddzCache = ddzApplication.getDdzCache();
    }

    private void getMessageDetail() {
        Intent intent = getIntent();
        //获取消息ID
        String msg_id = intent.getStringExtra("MSG_ID");
        // A null or empty extra skips the request; non-numeric text throws in parseLong and is
        // caught, so no request is sent.
        if (msg_id != null && msg_id.length() > 0) {
            try {
                long id = Long.parseLong(msg_id);
                //基础数据-单条消息
                MessageDetailSend messageDetailSend = new MessageDetailSend();
                messageDetailSend.userId = ddzCache.getAccountEncryId();
                messageDetailSend.id = id;
                String senddata = messageDetailSend.getJsonString();
                DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/message/detail", senddata, new IGetJason() {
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
    protected void onPause() {
        super.onPause();
        isClicked = true;
    }

    public DDZCache getDdzCache() {
        return ddzCache;
    }
}
