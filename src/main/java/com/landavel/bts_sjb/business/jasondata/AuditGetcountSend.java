/*
 * Carries only the user id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /audit/getcount.
 */
public class AuditGetcountSend extends JsondataSend {
    public String userId;
}
