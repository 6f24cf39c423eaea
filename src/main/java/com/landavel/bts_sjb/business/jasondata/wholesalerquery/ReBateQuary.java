/*
 * Response model of a rebate page: a BigDecimal balance and records whose id can be passed to
 * ReBateDetailSend to open a single rebate.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerquery;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /wholesalerquery/rebatequery.
 */
public class ReBateQuary extends BaseGet {
    public BigDecimal balanceMoney;
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public long id;
        public String code;
        public long sendTime;
        public BigDecimal totalMoney;
    }
}
