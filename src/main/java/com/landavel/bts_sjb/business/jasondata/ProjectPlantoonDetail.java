/*
 * Lists records of a customer's name, address and group name with start and end times, as longs
 * that default to 0 when unset.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /prj/projectplatoondetail.
 */
public class ProjectPlantoonDetail extends BaseGet {
    public List<Record> records = new ArrayList<>();

    public static class Record {
        public String custName;
        public String addr;
        public String groupName;
        public long startTime;
        public long endTime;
    }
}
