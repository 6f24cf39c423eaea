/*
 * Models a customer's contact records. Each Contact carries text, time, author, stage, customer
 * data, attached photos and a list of review Records, and each Record may hold one Reply.
 * ContactDetailGet reuses the Contact type for a single record, so its fields serve both answers.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 客户的跟进记录（/contact/getlist 的回复）
 */
public class ContactGetlist extends BaseGet {
    public ArrayList<Contact> contacts = new ArrayList<>();

    public static class Contact {
        public String addrStr;
        public String user;
        public long time;
        public String content;
        public String stageName;
        /**
         * Both lists start empty rather than null when constructed, so callers can iterate them
         * without a null check.
         */
        public ArrayList<Photo> photos = new ArrayList<>();
        public int isremark;
        public long id;
        public ArrayList<Record> reviewlist = new ArrayList<>();
        public long planDispatchTime;
        public String custName;
        public String phoneNo;
        public String addr;
        public long custId;

        public static class Photo {
            public String url;
            public String ext;
            public long id;
            public String smallurl;
            public String name;
        }

        public static class Record {
            public long id;
            public String content;
            public String username;
            public long time;
            /**
             * This is a single Reply object, not a list, and it stays null unless set.
             */
            public Reply reply;
            public int canReplay;
            public int canchange;

            public static class Reply {
                public String content;
                public String username;
                public long time;
            }
        }
    }
}
