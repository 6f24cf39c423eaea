/*
 * Holds a tree of base data nodes, where each SubData extends TreeUI and nests its children in
 * subDatas.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.TreeUI;

import java.util.ArrayList;

/**
 * 树形基础数据（/basedata/get）；parent、level、UIchildrens由界面按subDatas补上
 */
public class BasedataTreeGet extends BaseGet {
    public ArrayList<SubData> datas = new ArrayList<>();

    public static class SubData extends TreeUI<SubData> {
        public String code;
        public String name;
        /**
         * Has no default, so a leaf may hold null here instead of an empty list.
         */
        public ArrayList<SubData> subDatas;
    }
}
