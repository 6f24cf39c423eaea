/*
 * One long inspectionId names the record, sent together with userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /inspection/getdetail.
 */
public class InspectionGetdetailSend extends JsondataSend {
    public String userId;
    public long inspectionId;
}
