/*
 * Sends a reimbursement with its amount, type code, per-customer split and attachment ids. The
 * reimbursement starts as an empty object, ready for callers to fill.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /reimburse/edit.
 */
public class ReimbursementEditSend extends JsondataSend {
    public String userId;
    /**
     * flowId is a boxed Long and may be left null.
     */
    public Long flowId;
    public Reimbursement reimbursement = new Reimbursement();

    public static class Reimbursement {
        public long id;
        public float money;
        public String typeCode;
        public List<Customer> customer = new ArrayList<>();
        public String remark;
        public ArrayList<Integer> attachFileIds = new ArrayList<>();

        public static class Customer {
            public long id;
            public float money;
            public int custType;
        }
    }
}
