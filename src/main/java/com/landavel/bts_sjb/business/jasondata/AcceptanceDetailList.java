/*
 * retList starts as an empty list. Its nested AcceptanceDetail holds only a name and an id, unlike
 * the separate top-level AcceptanceDetail class.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /acceptance/custdetail.
 */
public class AcceptanceDetailList extends BaseGet {
    public List<AcceptanceDetail> retList = new ArrayList<>();

    public static class AcceptanceDetail {
        public String name;
        public long id;
    }
}
