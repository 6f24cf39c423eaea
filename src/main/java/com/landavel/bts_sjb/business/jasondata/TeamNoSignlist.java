/*
 * Holds members grouped by organization: each Record has an OrgName and its personnel, and each
 * person has a photo URL, name and user id, with no time or place.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /employee/teamunthefieldsignlist.
 */
public class TeamNoSignlist extends BaseGet {
    public List<Record> records = new ArrayList<>();

    public static class Record {
        public String OrgName;
        public List<Personnel> personnels = new ArrayList<>();

        public static class Personnel {
            public String photoUrl;
            public String userName;
            public long userId;
        }
    }
}
