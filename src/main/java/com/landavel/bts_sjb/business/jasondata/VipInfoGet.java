/*
 * Holds the company account: days left, salesman and phone, an end time, and a flag array. It also
 * holds used and total counts for users and messages, plus used and total storage space as floats.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /employee/getcompanyinfo.
 */
public class VipInfoGet extends BaseGet {
    public Companyinfo companyinfo;

    public static class Companyinfo {
        public int leftDay;
        public String salesMan;
        public String telNo;
        public int[] flag;
        public long endTime;
        public int userNum;
        public int userUsedNum;
        public float spaceNum;
        public float spaceUsedNum;
        public int msgNum;
        public int msgUsedNum;
    }
}
