/*
 * Contact-book home answer holding two independent lists, employs and depts. Each Employ carries a
 * code, name, phone, shortNo, photoUrl, post and dept names, and isCollection.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 通讯录首页的部门和收藏人员（/dept/getlist 的回复）
 */
public class DeptGetlist extends BaseGet {
    public ArrayList<Employ> employs = new ArrayList<>();
    public ArrayList<Dept> depts = new ArrayList<>();

    public static class Dept {
        public long id;
        public String name;
    }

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
    }
}
