/*
 * Holds one page of reimbursement summaries: user, amount, type, remark, date as a long, status,
 * payFlag and code.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /reimburse/getlist.
 */
public class ReimbursementGet extends BaseGet {
    public List<Reimburse> reimbursements = new ArrayList<>();

    public static class Reimburse {
        public String userName;
        /**
         * money is a boxed Float here, so it can be null and needs a check before it is unboxed.
         */
        public Float money;
        public String typeName;
        public String remark;
        public long date;
        public int status;
        public long id;
        public int payFlag;
        public String code;
    }
}
