/*
 * Lists the stock-outs of one demand, each with its outId, code, out time, product quantity and
 * status.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /orderdemand/StockOutOrderList.
 */
public class StockOutList extends BaseGet {
    public ArrayList<OrderList> orderList = new ArrayList<>();

    public static class OrderList {
        public long outId;
        public String code;
        public long outTime;
        public float productNum;
        public int status;
    }
}
