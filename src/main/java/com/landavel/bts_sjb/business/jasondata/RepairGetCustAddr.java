/*
 * Returns a customer's addresses; each Addr pairs a text address and a contact with a latitude and
 * longitude.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/getcustaddr.
 */
public class RepairGetCustAddr extends BaseGet {
    /**
     * Starts empty, not null, so code that builds or reads an object with nothing added sees size
     * zero.
     */
    public ArrayList<Addr> addrs = new ArrayList<>();

    public static class Addr {
        public String addr;
        public String linkMan;
        public String linkTel;
        public double latitude;
        public double longitude;
    }
}
