/*
 * Sub-department answer with employs and subDepts lists. Its Employ and SubDept share fields with
 * the Employ and Dept of DeptGetlist but are distinct types, so one can't be passed where the
 * other is expected.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 下级部门和人员（/dept/getsublist 的回复）
 */
public class DeptGetsublist extends BaseGet {
    public ArrayList<Employ> employs = new ArrayList<>();
    public ArrayList<SubDept> subDepts = new ArrayList<>();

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

    public static class SubDept {
        public long id;
        public String name;
    }
}
