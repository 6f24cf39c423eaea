/*
 * Names one receipt by paymentId and lists the uploaded photo ids to go with it, in a list that
 * starts empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repairpayment/enclosure.
 */
public class AfterReceiptEditFileSend extends JsondataSend {
    public String userId;
    public long paymentId;
    public ArrayList<Integer> photoIds = new ArrayList<>();
}
