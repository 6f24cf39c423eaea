/*
 * Returns records, each with billType, id, code, remark, reqTime and status; the list starts
 * empty, not null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repairparts/getlist.
 */
public class RepairPartsGetList extends BaseGet {
    public ArrayList<RepairPart> repairparts = new ArrayList<>();

    public static class RepairPart {
        public int billType;
        public long id;
        public String code;
        public String remark;
        public long reqTime;
        public int status;
    }
}
