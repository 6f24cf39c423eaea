/*
 * Holds one page of general approval requests, each with the requester, content, type name,
 * remark, time, int status and long id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /commflow/list.
 */
public class CommonAuditGet extends BaseGet {
    public ArrayList<Commflow> commflows = new ArrayList<>();

    public static class Commflow {
        public String userName;
        public String content;
        public Type type;
        public String remark;
        public long time;
        public int status;
        public long id;

        public static class Type {
            public String name;
        }
    }
}
