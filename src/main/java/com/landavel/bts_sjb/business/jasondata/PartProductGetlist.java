/*
 * Holds one reply list of part products. Each product has a name, code and model, plus nested
 * Bland and Type objects that each hold a name and a code. Each product also keeps a boolean
 * selected flag next to the reply data.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/getpartproductlist.
 */
public class PartProductGetlist extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public Bland bland;
        public String name;
        public String code;
        public String model;
        public Type type;
        public boolean selected;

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
