/*
 * Returns accounts in retList, declared as a List, each with a name and a boxed Integer id that
 * may be null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /repayment/getaccount.
 */
public class RepaymentAccountGet extends BaseGet {
    public List<Account> retList = new ArrayList<>();

    public static class Account {
        public String accountName;
        public Integer id;
    }
}
