/*
 * Carries only the user id; the type list takes no other filter here.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/gettypelist.
 */
public class RepairGetTypeListSend extends JsondataSend {
    public String userId;
}
