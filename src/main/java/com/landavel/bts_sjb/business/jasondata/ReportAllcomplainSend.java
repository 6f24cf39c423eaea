/*
 * Carries only the user id; the totals take no other filter here.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/allcomplain.
 */
public class ReportAllcomplainSend extends JsondataSend {
    public String userId;
}
