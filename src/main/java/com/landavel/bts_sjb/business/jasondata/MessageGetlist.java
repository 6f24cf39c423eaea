/*
 * Lists system messages, each with a title, content, time, read flag, and the values used to open
 * the related record.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 系统消息（/message/getlist 的回复）；functionId、custId 交给 DDZConsts.getAimIntent 打开相关单据
 */
public class MessageGetlist extends BaseGet {
    public ArrayList<Message> messages = new ArrayList<>();

    public static class Message {
        public long id;
        public String title;
        public String content;
        public long time;
        public int functionId;
        /**
         * custId arrives as a String here, unlike the long ids used elsewhere.
         */
        public String custId;
        public String extraValue;
        public boolean isRead;
    }
}
