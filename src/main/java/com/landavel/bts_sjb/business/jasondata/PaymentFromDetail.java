/*
 * Holds one payment-from record's detail: status, opinion, codes, payment method, BigDecimal
 * money, the pdate time, the org code, payee name and bank, remark, and images as ImageIcon beans.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /paymentfrom/getdetail.
 */
public class PaymentFromDetail extends BaseGet {
    public Records records;

    public static class Records {
        public int status;
        public String opinion;
        public String code;
        public String reimbursementCode;
        public PayMentMethod payMentMethod;
        public BigDecimal money;
        public long pdate;
        public OrgCode orgCode;
        public String payeeName;
        public String payeeBankNo;
        public String payeeBank;
        public String remark;
        public ArrayList<ImageIcon> photoIds = new ArrayList<>();

        public static class PayMentMethod {
            public String mentMethodName;
            public String mentMethod;
        }

        /**
         * OrgCode pairs a long code with its codeName; that long matches the type of the orgCode
         * field in PaymentfromEditSend.
         */
        public static class OrgCode {
            public String codeName;
            public long code;
        }
    }
}
