/*
 * Each entry holds the creator's name, the creation time as a long, the salesperson's name and the
 * assigned salesperson's name.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /Customer/GetSalesManAssignedList.
 */
public class AssignedListGet extends BaseGet {
    public ArrayList<Assigned> retList = new ArrayList<>();

    public static class Assigned {
        public String createName;
        public long createTime;
        public String saleManName;
        public String assignedSaleManName;
    }
}
