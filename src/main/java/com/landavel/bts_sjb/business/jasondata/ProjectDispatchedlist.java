/*
 * Lists dispatched customers with project type, payment info, address and area, each with groups
 * of managers and checkers and their status.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /prj/dispatchedlist.
 */
public class ProjectDispatchedlist extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public int prjType;
        public long custId;
        public String custName;
        public String paymentInfo;
        public String addr;
        /**
         * A boxed Float, so area may be null when it is not given.
         */
        public Float area;
        public List<GroupName> groupNames = new ArrayList<>();

        public static class GroupName {
            public String groupName;
            public ArrayList<Manager> manager = new ArrayList<>();
            public ArrayList<Checker> checker = new ArrayList<>();

            /**
             * Manager and Checker have the same fields but stay separate classes, so a change to
             * one does not reach the other.
             */
            public static class Manager {
                public String name;
                public int status;
            }

            /**
             * A supervisor of the group, sent in the same shape as a manager.
             */
            public static class Checker {
                public String name;
                public int status;
            }
        }
    }
}
