/*
 * Holds a list of users, each with photo URL, user and organization names and a BigDecimal money
 * amount: the same fields as a ReportSaletop result, without the id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/saledetail.
 */
public class ReportSellDepartmentEmployee extends BaseGet {
    public ArrayList<User> users = new ArrayList<>();

    public static class User {
        public String photoUrl;
        public String userName;
        public String organName;
        public BigDecimal money;
    }
}
