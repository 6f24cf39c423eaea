/*
 * functionId is an int, sent with the caller's userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /audit/getfunctionflows.
 */
public class FunctionFlowSend extends JsondataSend {
    public String userId;
    public int functionId;
}
