/*
 * Sends a string typeCode together with the caller's userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /inspection/generate.
 */
public class InspectionGenerateSend extends JsondataSend {
    public String userId;
    public String typeCode;
}
