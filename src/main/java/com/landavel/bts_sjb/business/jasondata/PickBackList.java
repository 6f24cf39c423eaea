/*
 * Holds the backlist rows. Each row has its own code and a pickCode, plus the store, user and
 * customer names, a time, remark, integer status and long id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /picking/getbacklist.
 */
public class PickBackList extends BaseGet {
    public List<Data> backlist = new ArrayList<>();

    public static class Data {
        public String code;
        public String pickCode;
        public String storeName;
        public String userName;
        public long time;
        public String custName;
        public String remark;
        public int status;
        public long id;
    }
}
