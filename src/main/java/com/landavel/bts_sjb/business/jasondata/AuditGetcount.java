/*
 * Holds one Record per audit type with its pending number, and offers a lookup for a single type.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /audit/getcount: the number of records waiting for approval, per audit type.
 */
public class AuditGetcount extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public int type;
        public int num;
    }

    /**
     * Pending count of one audit type (AuditType.id); 0 when the answer does not list the type.
     */
    public int getRecordTypeNum(int type) {
        // The scan is linear, and if a type repeats, the first match wins. For example, records
        // (1,3) and (2,5) give 5 for type 2 and 0 for type 7.
        for (Record record : records) {
            if (record.type == type) {
                return record.num;
            }
        }
        return 0;
    }
}
