/*
 * Lists customers waiting to be dispatched, with photo, house layout, area, address, payment info
 * and several times.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /prj/todispatchlist.
 */
public class ProjectTodispatchlist extends BaseGet {
    public List<Customer> customers = new ArrayList<>();

    public static class Customer {
        public String photoUrl;
        public String custName;
        public String houseLayout;
        /**
         * area is a boxed Float and may be null; all the time fields are longs that default to 0.
         */
        public Float area;
        public String addr;
        public long startTime;
        public long endTime;
        public long contractTime;
        public long latestTime;
        public long planDispatchTime;
        public String paymentInfo;
        public long custId;
    }
}
