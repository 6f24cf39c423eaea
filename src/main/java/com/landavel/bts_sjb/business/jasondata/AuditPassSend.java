/*
 * Names the record to approve by code and carries the approver's opinion text.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /audit/pass.
 */
public class AuditPassSend extends JsondataSend {
    public String userId;
    public String code;
    public String opinion;
}
