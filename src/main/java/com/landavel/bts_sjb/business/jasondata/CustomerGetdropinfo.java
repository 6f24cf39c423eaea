/*
 * Wraps one Dropinfo with the drop time, type name and remark; dropinfo stays null until set.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 客户丢单信息（/customer/getdropinfo 的回复）
 */
public class CustomerGetdropinfo extends BaseGet {
    public Dropinfo dropinfo;

    public static class Dropinfo {
        public long dropTime;
        public String typeName;
        public String remark;
    }
}
