/*
 * Response model for exchange records: three BigDecimal totals (arrival, pre and balance) and a
 * list of records, each with type, send time, amount and status.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerquery;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /wholesalerquery/amountexchange.
 */
public class AmountExchange extends BaseGet {
    public BigDecimal arrivalTotalMoney;
    public BigDecimal preTotalMoney;
    public BigDecimal balanceMoney;
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public int type;
        public long sendTime;
        public BigDecimal totalMoney;
        public int status;
    }
}
