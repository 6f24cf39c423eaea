/*
 * Unlike AcceptanceGetlist.Customer, each entry here carries custId and planDetailId instead of a
 * record id, matching the fields AcceptanceDetailSend takes for a step still to accept.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /acceptance/todolist.
 */
public class AcceptanceTodolist extends BaseGet {
    public List<Customer> customers = new ArrayList<>();

    public static class Customer {
        public int custType;
        public String custName;
        public String addr;
        public long addTime;
        public String stepName;
        public long custId;
        public int status;
        public int planDetailId;
        public int prjType;
    }
}
