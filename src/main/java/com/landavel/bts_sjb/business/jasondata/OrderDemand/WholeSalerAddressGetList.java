/*
 * Holds one reply list of a user's addresses. Unlike the detail Record, each row here also carries
 * its own long id and an integer type. That id has the same long type as the addrId sent by the
 * detail, edit and set-default requests.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /wholesaleraddress/getlist.
 */
public class WholeSalerAddressGetList extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public String linkName;
        public String address;
        public int type;
        public long id;
        public String tellNo;
        public String spareLinkName;
        public String spareTellNo;
        public int isDefault;
    }
}
