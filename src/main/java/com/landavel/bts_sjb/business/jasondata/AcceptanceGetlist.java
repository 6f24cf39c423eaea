/*
 * customers starts as an empty list on a new instance. Each Customer has its record id, a long
 * addTime and the integer codes custType, status and prjType.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /acceptance/getlist.
 */
public class AcceptanceGetlist extends BaseGet {
    public List<Customer> customers = new ArrayList<>();

    public static class Customer {
        public int custType;
        public String custName;
        public String addr;
        public long addTime;
        public int status;
        public String stepName;
        public long id;
        public int prjType;
    }
}
