/*
 * Holds one pick-back record: store, agent user, bak user and customer as name and id pairs, the
 * linked pick by id alone, and the time, remark, images, type and product lines. Product sits at
 * the top level rather than inside Pickback. It has the same fields as
 * StoragePickingDetail.Product, yet the two are separate types, so product lines cannot be passed
 * between the two answers without copying.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /picking/backdetail.
 */
public class StoragePickBackDetail extends BaseGet {
    /**
     * Starts null, so readers must check it before reaching any nested object.
     */
    public Pickback pickback;

    public static class Pickback {
        public Store store;
        public AgentUser agentUser;
        public long time;
        public String remark;
        public ArrayList<ImageIcon> images = new ArrayList<>();
        public int type;
        public List<Product> products = new ArrayList<>();
        public Pick pick;
        public BakUser bakUser;
        public Cust cust;

        public static class Store {
            public String name;
            public long id;
        }

        public static class AgentUser {
            public String name;
            public long id;
        }

        public static class Pick {
            public long id;
        }

        public static class BakUser {
            public String name;
            public long id;
        }

        public static class Cust {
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
