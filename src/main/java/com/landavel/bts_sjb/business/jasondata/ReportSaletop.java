/*
 * Holds a list of results, each with photo URL, user and organization names, a BigDecimal money
 * amount and an int id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/saletop.
 */
public class ReportSaletop extends BaseGet {
    public ArrayList<Result> results = new ArrayList<>();

    public static class Result {
        public String photoUrl;
        public String userName;
        public String organName;
        public BigDecimal money;
        public int id;
    }
}
