/*
 * Returns repair types, each an int id with its name, in a list that starts empty rather than
 * null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/gettypelist.
 */
public class RepairGetTypeList extends BaseGet {
    public ArrayList<Type> types = new ArrayList<>();

    public static class Type {
        public int id;
        public String name;
    }
}
