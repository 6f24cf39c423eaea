/*
 * History of a customer's intended products. Each record has a title, the product types chosen
 * under it, and the products chosen under it.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

/**
 * 意向产品历史记录（/custproduct/getlist 的回复）
 */
public class IntentProductRecord extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public String title;
        public ArrayList<Producttype> producttypes = new ArrayList<>();
        public ArrayList<Product> products = new ArrayList<>();

        /**
         * A lighter type than ProductBigType.ProductType that carries only the type name and
         * install type name.
         */
        public static class Producttype {
            public String name;
            public String installtypename;
        }
    }
}
