/*
 * Holds the returnable products of one picking list and turns each row into the shared Product
 * bean. toCommonProduct builds a new bean on every call, so changing the bean leaves the row
 * untouched.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /repairparts/getbackinstockselproducts: the products of a picking list that can still
 * be returned.
 */
public class PickProductGet extends BaseGet {
    public List<Product> products = new ArrayList<>();

    public static class Product {
        public String code;
        public String name;
        public String blandName;
        public String model;
        public String unitName;
        public float price;
        public float num;
        public float unnum;     //可退数量

        /**
         * Copies the row into the common Product bean, with the returnable quantity as maxNum.
         */
        public com.landavel.bts_sjb.business.bean.Product toCommonProduct() {
            com.landavel.bts_sjb.business.bean.Product product = new com.landavel.bts_sjb.business.bean.Product();
            product.code = code;
            product.name = name;
            // This line dereferences product.bland, so the bean must create that object itself;
            // only its name is set here.
            product.bland.name = blandName;
            product.model = model;
            product.unitName = unitName;
            product.price = price;
            product.num = num;
            // For example, num 5 and unnum 2 give a bean with num 5 and maxNum 2. Both quantities
            // stay floats.
            product.maxNum = unnum;
            return product;
        }
    }
}
