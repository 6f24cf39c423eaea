/*
 * Holds one picking record: customer, store, pick user and agent user as name and id pairs, plus
 * time, remark and product lines. Product is declared beside Pick rather than inside it. Each
 * product line gives code, name, model, unit, brand code and name, and a float quantity and price.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /picking/detail.
 */
public class StoragePickingDetail extends BaseGet {
    /**
     * Starts null, so readers must check it before reaching the nested objects.
     */
    public Pick pick;

    public static class Pick {
        public Cust cust;
        public Store store;
        public PickUser pickUser;
        public AgentUser agentUser;
        public long time;
        public String remark;
        public List<Product> products = new ArrayList<>();

        public static class Cust {
            public String name;
            public long id;
        }

        public static class Store {
            public String name;
            public long id;
        }

        public static class PickUser {
            public String name;
            public long id;
        }

        public static class AgentUser {
            public String name;
            public long id;
        }
    }

    public static class Product {
        public String code;
        public String name;
        public String model;
        public String unitName;
        public String blandCode;
        public String blandName;
        public float num;
        public float price;
    }
}
