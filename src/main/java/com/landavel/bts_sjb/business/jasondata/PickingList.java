/*
 * Holds picking orders with a code, store, user, customer, time and long id. Unlike PickingGetList
 * rows, they carry no status or remark.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /picking/getcanbacklist.
 */
public class PickingList extends BaseGet {
    public List<Data> picklist = new ArrayList<>();

    public static class Data {
        public String code;
        public String storeName;
        public String userName;
        public long time;
        public String custName;
        public long id;
    }
}
