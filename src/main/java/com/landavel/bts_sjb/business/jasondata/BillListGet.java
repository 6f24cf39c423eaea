/*
 * Holds one page of bills, each with an int status and type, a time, a title, BigDecimal money and
 * a long id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /wholesaler/billlist.
 */
public class BillListGet extends BaseGet {
    public List<Bill> bills = new ArrayList<>();

    public static class Bill {
        public int status;
        public long billTime;
        public int billType;
        public String billTitle;
        public BigDecimal money;
        public long id;
    }
}
