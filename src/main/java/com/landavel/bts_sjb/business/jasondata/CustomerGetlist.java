/*
 * Customer list answer shared by several list endpoints, so its Customer type carries the union of
 * their fields, from contact and address data to payment and process text. Each Customer also
 * holds a Process list of named steps, with start and end times and a manager.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 客户列表（/customer/getlist、/customer/getquicklist 等的回复）
 */
public class CustomerGetlist extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public long custId;
        public String custName;
        public int prjType;
        public int sex;
        public int custType;
        public String phoneNo;
        public String salesman;
        public String addr;
        public long addTime;
        public long dispacthTime;
        public long finishTime;
        public String paymentInfo;
        public String processInfo;
        public ArrayList<Process> process = new ArrayList<>();
        public long updateTime;
        public int contractType;
        /**
         * Boxed Double, so it can be null where no distance was given.
         */
        public Double distance;
        public boolean leftAlarm;
        public String leftday;
        public int specialCare;

        public static class Process {
            public String name;
            public int step;
            public long startTime;
            public long endTime;
            public String manager;
        }
    }
}
