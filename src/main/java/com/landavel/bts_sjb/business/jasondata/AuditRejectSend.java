/*
 * Names the record to reject by code and carries the opinion text.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /audit/reject.
 */
public class AuditRejectSend extends JsondataSend {
    public String userId;
    public String code;
    public String opinion;
}
