/*
 * Request body that saves a customer's introducers. Each entry is an introducer id with the fee
 * and remark set for that customer.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 请求：保存客户的介绍人和介绍费（/introducer/savetocust）
 */
public class IntroducerSaveSend extends JsondataSend {
    public String userId;
    public long custId;
    public ArrayList<Introducer> introducers = new ArrayList<>();

    public static class Introducer {
        public long introducerId;
        public float fee;
        public String remark;
    }
}
