/*
 * Confirms delivery id with a status code, a remark, float coordinates and photoUrls, a list of
 * Long values that starts empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /delivery/confirm.
 */
public class DeliveryConfirmSend extends JsondataSend {
    public String userId;
    public long id;
    public float latitude;
    public float longitude;
    public ArrayList<Long> photoUrls = new ArrayList<>();
    public String remark;
    public int status;
}
