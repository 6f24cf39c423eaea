/*
 * Holds one general approval request with its status and opinion, type, content, remark and
 * requester details. It also lists linked customers, attached files as ImageIcon and the users to
 * notify. The nested Type, Customer and User classes hold only the fields read from the answer.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /commflow/detail.
 */
public class CommonAuditDetail extends BaseGet {
    /**
     * Has no default, so commflow is null unless the answer sets it.
     */
    public Commflow commflow;

    public static class Commflow {
        public int status;
        public String opinion;
        public ArrayList<Customer> customer = new ArrayList<>();
        public String content;
        public Type type;
        public String remark;
        public String userName;
        public String phoneNo;
        public ArrayList<ImageIcon> files = new ArrayList<>();
        public String code;
        public ArrayList<User> notifyUsers = new ArrayList<>();

        public static class Type {
            public String name;
            public String code;
        }

        public static class Customer {
            public long id;
            public int custType;
            public String name;
            public String addr;
            public float money;
        }

        public static class User {
            public long id;
            public String name;
            public String url;
        }
    }
}
