/*
 * The reply holds one Sign: a boolean flag, four time strings and four numbered start/end long
 * pairs.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 当天的考勤时间和签到情况（/employee/getsigninfo 的回复）
 */
public class EmployeeGetsigninfo extends BaseGet {
    public Sign sign;

    public static class Sign {
        public boolean flag;
        public String workonTime;
        public String workoffMiddleTime;
        public String workonMiddleTime;
        public String workoffTime;
        /**
         * The pairs are declared in the order 1, 4, 3, 2, so match them by their number suffix,
         * not by their position.
         */
        public long workonTimeStart1;
        public long workonTimeEnd1;
        public long workonTimeStart4;
        public long workonTimeEnd4;
        public long workonTimeStart3;
        public long workonTimeEnd3;
        public long workonTimeStart2;
        public long workonTimeEnd2;
    }
}
