/*
 * Holds one change: its confirmation flag and signature, money, time, remark, code, products and
 * images. Products use the shared Product bean, and images use a local id and url class.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.Product;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /productchange/detail.
 */
public class ProductChangeDetail extends BaseGet {
    public ProductChange productchange;

    public static class ProductChange {
        public int confirmFlag;
        public String confirmSign;
        /**
         * money is a BigDecimal here, while the list answer gives a float.
         */
        public BigDecimal money;
        public long chgTime;
        public String remark;
        public ArrayList<Product> products = new ArrayList<>();
        public String code;
        public ArrayList<Image> images = new ArrayList<>();

        public static class Image {
            public Long id;
            public String url;
            public String smallurl;
        }
    }
}
