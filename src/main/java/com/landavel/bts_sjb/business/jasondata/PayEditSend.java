/*
 * Carries edited payment fields. money is a boxed Float, so it may be left null, and photoIds
 * lists the image ids.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /wholesaler/payedit.
 */
public class PayEditSend extends JsondataSend {
    public String userId;
    public Float money;
    public long paymentId;
    public String paymentMethod;
    public long payTime;
    public ArrayList<Long> photoIds = new ArrayList<>();
    public String remark;
}
