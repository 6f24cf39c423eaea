/*
 * Delivery list answer. Each Delivery has an id, type, customer, salesman, address, phone, send
 * and sendTo times, storeName and a float distance.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /delivery/getlist.
 */
public class DeliveryGetList extends BaseGet {
    public ArrayList<Delivery> deliverys = new ArrayList<>();

    public static class Delivery {
        public long id;
        public int type;
        public String custName;
        public String salesman;
        public String addr;
        public String phoneNo;
        public long sendTime;
        public float distance;
        public long sendToTime;
        public String storeName;
    }
}
