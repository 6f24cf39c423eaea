/*
 * Holds the reply to an address detail request: one Record with the main contact, the spare
 * contact, the address and an integer isDefault flag.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /wholesaleraddress/detail.
 */
public class WholeSalerAddressDetail extends BaseGet {
    public Record record;

    public static class Record {
        public String linkName;
        public String address;
        public String tellNo;
        public String spareLinkName;
        public String spareTellNo;
        public int isDefault;
    }
}
