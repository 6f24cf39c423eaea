/*
 * Pages through system messages from /message/getlist, 10 at a time. Page one is reloaded on every
 * resume, and tapping a message opens the record it points to. The target intent comes from
 * DDZConsts.getAimIntent, built from the message's functionId, custId and extraValue, and the
 * message id is added as an extra. Load more appends using the current list size as the offset.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.MessageGetlist;
import com.landavel.bts_sjb.business.jasondata.PaylistSend;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 系统消息：点一条消息打开它所说的单据（DDZConsts.getAimIntent），带 MSG_ID 使打开的界面把消息标为已读
 */
public class MessageActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_message)
    AutoListView alv_message;

    /**
     * Backs the adapter, and its size is the offset for the next page.
     */
    ArrayList<MessageGetlist.Message> lstMessage = new ArrayList<>();
    CommonATAAdapter<MessageGetlist.Message> messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        x.view().inject(this);
        setTitleBarText("消息");
        messageAdapter = new CommonATAAdapter<MessageGetlist.Message>(this, lstMessage, R.layout.view_notice) {
            @Override
            public void convert(ViewATAHolder helper, MessageGetlist.Message item, int position) {
                // item.time is treated as epoch milliseconds.
                helper.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                // Gray dot for read messages, red dot for unread ones.
                helper.setImageViewResource(R.id.iv_read, item.isRead ? R.drawable.ic_common_graycircle : R.drawable.ic_common_redcircle);
                // Title and content are shown in one text view on two lines.
                helper.setText(R.id.tv_ntitle, item.title + "\n" + item.content);
            }
        };
        alv_message.setAdapter(messageAdapter);
        alv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0行是列表头
                if (position == 0 || !isClicked) {
                    return;
                }
                // The header offset is removed: position 1 is the first message.
                MessageGetlist.Message message = lstMessage.get(position - 1);
                Intent intent = DDZConsts.getAimIntent(MessageActivity.this, message.functionId, message.custId, message.extraValue);
                // Messages whose function has no target screen do nothing, and the click guard is
                // left set.
                if (intent != null) {
                    // The message id is sent as a String under INTENT_EXTRA_MSG_ID.
                    intent.putExtra(DDZConsts.INTENT_EXTRA_MSG_ID, String.valueOf(message.id));
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        alv_message.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageList(0);
            }
        });
        alv_message.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getMessageList(1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回来时刷新已读标记
        getMessageList(0);
    }

    /**
     * @param what 0 刷新第一页，1 加载下一页
     */
    private void getMessageList(final int what) {
        // PaylistSend is reused as the request body because only userId, start and count are
        // needed.
        PaylistSend send = new PaylistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = what == 1 ? lstMessage.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/message/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                MessageGetlist get = new Gson().fromJson(result, MessageGetlist.class);
                if (get.rc == 0) {
                    if (what == 0) {
                        alv_message.onRefreshComplete();
                        // The old rows are cleared only on a successful refresh.
                        lstMessage.clear();
                    } else {
                        alv_message.onLoadComplete();
                    }
                    lstMessage.addAll(get.messages);
                    alv_message.setResultSize(get.messages.size());
                    messageAdapter.notifyDataSetChanged();
                } else {
                    // The indicator is ended on failure too, and the server error text is shown.
                    if (what == 0) {
                        alv_message.onRefreshComplete();
                    } else {
                        alv_message.onLoadComplete();
                    }
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
