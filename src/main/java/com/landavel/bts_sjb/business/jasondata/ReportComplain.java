/*
 * Returns totalNum and a list of complaint types with percent, name, count and code.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/complain.
 */
public class ReportComplain extends BaseGet {
    public int totalNum;
    public ArrayList<Complain> complains = new ArrayList<>();

    public static class Complain {
        public float percent;
        public String typeName;
        public int num;
        /**
         * A String here; ReportComplaindetailSend takes typeCode as an int, so it must be parsed
         * first.
         */
        public String typeCode;
    }
}
