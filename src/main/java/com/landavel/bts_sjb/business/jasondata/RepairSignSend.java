/*
 * Sends an address and a float position for one repair order; float keeps about seven significant
 * digits.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/sign.
 */
public class RepairSignSend extends JsondataSend {
    public String userId;
    public long repairId;
    public String addr;
    public float latitude;
    public float longitude;
}
