/*
 * Response model with a page of wholesalers, each reduced to name, id and code; the list starts
 * empty rather than null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /wholesaler/getlist.
 */
public class WholesalerList extends BaseGet {
    public ArrayList<Wholesaler> wholesalers = new ArrayList<>();

    public static class Wholesaler {
        public String name;
        public long id;
        public String code;
    }
}
