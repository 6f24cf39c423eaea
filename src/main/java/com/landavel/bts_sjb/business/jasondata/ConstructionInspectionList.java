/*
 * Inspection list answer. Each Inspection links a customer, by custId, custName and addr, to an
 * inspection with its own id, code, type, time, failNum and prjType.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /customer/getinspectionlist.
 */
public class ConstructionInspectionList extends BaseGet {
    /**
     * Declared as List but built as an ArrayList; it starts empty, not null, when constructed.
     */
    public List<Inspection> inspection = new ArrayList<>();

    public static class Inspection {
        public String custName;
        public String addr;
        public String code;
        public String type;
        public long addTime;
        public int failNum;
        public long custId;
        public long id;
        public int prjType;
    }
}
