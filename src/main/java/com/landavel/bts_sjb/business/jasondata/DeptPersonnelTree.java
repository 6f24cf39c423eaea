package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.TreeUI;

import java.util.ArrayList;

// 部门人员树；itemType为1的是人员，其余是含children的部门
public class DeptPersonnelTree extends BaseGet {

    public static class Children extends TreeUI<Children> {
        public String name;
        public int itemType;
        public ArrayList<Children> children = new ArrayList<>();
    }
}
