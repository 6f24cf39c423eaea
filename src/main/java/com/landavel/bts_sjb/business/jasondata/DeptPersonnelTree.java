/*
 * The reply is a tree of Children nodes. Each node is a person or a department, and a department
 * holds its own Children list, so the nesting can go to any depth.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.TreeUI;

import java.util.ArrayList;

/**
 * 部门人员树（/dept/getpersonneltree 的回复）；itemType为1的是人员（id、头像url），其余是含children的部门
 */
public class DeptPersonnelTree extends BaseGet {
    public ArrayList<Children> children = new ArrayList<>();

    /**
     * Extends TreeUI with its own type as the parameter, so every level of the tree is the same
     * class.
     */
    public static class Children extends TreeUI<Children> {
        public long id;
        public String name;
        public String url;
        public int itemType;
        public ArrayList<Children> children = new ArrayList<>();
    }
}
