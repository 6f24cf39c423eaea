/*
 * Lists the salesmen that can be assigned, each with an id, name, deptName and a selected flag.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 可分配的业务员（/customer/getsalesmanlist 的回复）
 */
public class CustomerGetsalesmanlist extends BaseGet {
    public ArrayList<Salesman> salesmans = new ArrayList<>();

    public static class Salesman {
        public boolean selected;
        public String name;
        public long id;
        public String deptName;
    }
}
