/*
 * Request for one rebate by its long id, the same id that ReBateQuary.Record lists.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerquery;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerquery/rebatedetail.
 */
public class ReBateDetailSend extends JsondataSend {
    public String userId;
    public long id;
}
