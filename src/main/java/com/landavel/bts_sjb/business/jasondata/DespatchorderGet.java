/*
 * The reply lists despatch orders, each a flat record. Each holds codes, store name, delivery
 * name, remark and a status, which here is a String rather than an int. The delivery date is a
 * long.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /Customer/despatchorder.
 */
public class DespatchorderGet extends BaseGet {
    public ArrayList<Despatchorder> despatchorder = new ArrayList<>();

    public static class Despatchorder {
        public long deliverydate;
        public String code;
        public String outcode;
        public String storename;
        public String remark;
        public String deliveryname;
        public String status;
    }
}
