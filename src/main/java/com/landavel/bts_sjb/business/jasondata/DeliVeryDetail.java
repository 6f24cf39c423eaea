/*
 * Delivery detail answer. It holds one DeliVery with customer, salesman, address, phone,
 * coordinates and distance, remarks, confirmation data and two lists, products and images. Each
 * Product names a Bland and a Type by name and code, with a model, a code and a float num.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /delivery/detail.
 */
public class DeliVeryDetail extends BaseGet {
    public DeliVery delivery;

    public static class DeliVery {
        public long sendTime;
        public String custName;
        public String salesman;
        public String addr;
        /**
         * Coordinates and distance are floats, matching the float latitude and longitude sent in
         * DeliVeryDetailSend.
         */
        public float latitude;
        public float longitude;
        public String phoneNo;
        public float distance;
        public String remark;
        public ArrayList<Product> products = new ArrayList<>();
        public String deliveryRemark;
        public int custConfirm;
        public List<Image> images = new ArrayList<>();
        public String custConfirmImg;

        public static class Image {
            public Long id;
            public String url;
        }

        public static class Product {
            public String name;
            public Bland bland;
            public String model;
            public float num;
            public String code;
            public Type type;

            public static class Bland {
                public String name;
                public String code;
            }

            public static class Type {
                public String name;
                public String code;
            }
        }
    }
}
