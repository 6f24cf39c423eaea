/*
 * Carries a full set of address and contact fields, including the spare contact, for an edit;
 * addrId names the address being edited.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesaleraddress/edit.
 */
public class WholeSalerAddressEditSend extends JsondataSend {
    public String userId;
    public String address;
    public String linkName;
    public String tellNo;
    public String spareLinkName;
    public String spareTellNo;
    public long addrId;
}
