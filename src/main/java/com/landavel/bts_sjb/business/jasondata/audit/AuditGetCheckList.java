/*
 * Response model shared by the three audit list calls; each Record is one audit item with its
 * code, creator, name, remark, status, time, type and the customer it concerns.
 */
package com.landavel.bts_sjb.business.jasondata.audit;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /audit/getcclist, /audit/getchecklist, /audit/getcreatelist.
 */
public class AuditGetCheckList extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public String code;
        public String createUser;
        public String name;
        public String remark;
        public int status;
        public long time;
        public int type;
        public Customer customer;

        public static class Customer {
            /**
             * Customer has both type and custType; they are distinct fields despite the similar
             * names.
             */
            public int type;
            public String addr;
            public String custCode;
            public long custId;
            public String custName;
            public int custType;
        }
    }
}
