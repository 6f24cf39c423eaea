/*
 * Response model carrying one wholesaler's profile in a nested Wholesaler object; it shares a name
 * with WholesalerList's entry type, but the two classes are separate and their fields differ.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;

/**
 * Answer of /wholesaler/detail.
 */
public class WholesalerDetail extends BaseGet {
    public Wholesaler wholesaler;

    public static class Wholesaler {
        public String name;
        public String typeName;
        public String linkman;
        public String telno;
        /**
         * BigDecimal keeps the amount as an exact decimal.
         */
        public BigDecimal money;
        public long validtime;
        public String addr;
        public String salesman;
        public String remark;
    }
}
