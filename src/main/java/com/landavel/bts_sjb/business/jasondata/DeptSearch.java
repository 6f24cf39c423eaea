/*
 * The search reply is a flat list of Employ rows. Each row carries ids, name, phone, short number,
 * photo, post and department names, a boolean isCollection flag and a string userId.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 按关键字搜索人员（/dept/search 的回复）
 */
public class DeptSearch extends BaseGet {
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<Employ> employs = new ArrayList<>();

    public static class Employ {
        public long id;
        public String code;
        public String name;
        public String phone;
        public String shortNo;
        public String photoUrl;
        public String postName;
        public String deptName;
        public boolean isCollection;
        public String userId;
    }
}
