/*
 * Response model listing sign records: one SignInfo per employee and date, each holding a time and
 * an address for four punches (sign-in, middle out, middle in and sign-out), plus a boolean flag.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /worksign/get.
 */
public class WorkSignGet extends BaseGet {
    public ArrayList<SignInfo> signInfos = new ArrayList<>();

    public static class SignInfo {
        public String signDate;
        public String empName;
        public boolean flag;
        /**
         * Times arrive here as strings, not as the long values that WorkSignGetSend uses for
         * beginTime and endTime.
         */
        public String signInTime;
        public String signInAddr;
        public String signOutTime;
        public String signOutAddr;
        public String signMiddleOutTime;
        public String signMiddleOutAddr;
        public String signMiddleInTime;
        public String signMiddleInAddr;
    }
}
