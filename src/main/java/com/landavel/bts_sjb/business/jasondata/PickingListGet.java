/*
 * Holds picking rows in retList. Each row has a code, a partsApplyCode, the store, user and
 * picking user names, a pickingOutTime, and an int id of the same type as
 * PickProductSend.pickingOutId.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /repairparts/getbackinstocksellist.
 */
public class PickingListGet extends BaseGet {
    public List<Picking> retList = new ArrayList<>();

    public static class Picking {
        public String code;
        public String partsApplyCode;
        public String storeName;
        public String userName;
        public String pickingUserName;
        public long pickingOutTime;
        public int id;
    }
}
