/*
 * Asks for one delivery by deliveryId, sending a float latitude and longitude and a type code.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /delivery/detail.
 */
public class DeliVeryDetailSend extends JsondataSend {
    public String userId;
    public long deliveryId;
    public float latitude;
    public float longitude;
    public int type;
}
