/*
 * Returns suppliers, each a name with a long id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /supplier/getlist.
 */
public class RepairGetSuppliersList extends BaseGet {
    /**
     * Starts empty rather than null.
     */
    public ArrayList<Supplier> suppliers = new ArrayList<>();

    public static class Supplier {
        public String name;
        public long id;
    }
}
