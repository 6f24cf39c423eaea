/*
 * Page of order demands plus the total money owed. Each record gives its code, status, need time,
 * total quantity and money, and id.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /orderdemand/getorderdemandlist.
 */
public class GetOrderDemandList extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();
    /**
     * This is a BigDecimal, so the owed total stays an exact decimal.
     */
    public BigDecimal owedTotalMoney;

    public static class Record {
        public String orderCode;
        public int status;
        public long needTime;
        public float totalNum;
        public BigDecimal totalMoney;
        public long orderId;
    }
}
