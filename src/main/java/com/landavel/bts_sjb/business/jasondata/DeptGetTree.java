/*
 * Department tree answer with exactly two levels: each Dept holds a subDepts list, and SubDept has
 * no children of its own.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 部门树（两级）（/dept/gettree 的回复）
 */
public class DeptGetTree extends BaseGet {
    public ArrayList<Dept> depts = new ArrayList<>();

    public static class Dept {
        public String name;
        public long id;
        public ArrayList<SubDept> subDepts = new ArrayList<>();

        public static class SubDept {
            public String name;
            public long id;
        }
    }
}
