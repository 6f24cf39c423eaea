/*
 * The reply holds one InstallFee: code, customer and user names, amount, time, remark, int status,
 * opinion and a list of ImageIcon files.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /installfee/detail: one installation fee settlement.
 */
public class InstallFeeDetail extends BaseGet {
    public InstallFee installFee;

    public static class InstallFee {
        public String code;
        public String custName;
        public String userName;
        /**
         * A float, not the BigDecimal used by the expenditure replies, so amounts carry binary
         * floating-point rounding.
         */
        public float money;
        public long time;
        public String remark;
        public int status;
        public String opinion;
        public ArrayList<ImageIcon> files = new ArrayList<>();
    }
}
