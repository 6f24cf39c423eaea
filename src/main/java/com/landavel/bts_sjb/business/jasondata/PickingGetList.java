/*
 * Holds picking orders in picklist, each with an id, code, store, user, customer, time, remark and
 * integer status. PickingList uses the same picklist name with fewer fields.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /picking/getlist.
 */
public class PickingGetList extends BaseGet {
    public List<Data> picklist = new ArrayList<>();

    public static class Data {
        public long id;
        public String code;
        public String storeName;
        public String userName;
        public long time;
        public String custName;
        public String remark;
        public int status;
    }
}
