/*
 * Each group has a name and a list of the shared Product bean; the group list and each product
 * list start empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

/**
 * 产品组合，每个组合是一组带数量和价格的产品（/product/getgroup 的回复）
 */
public class ProductGroupGet extends BaseGet {
    public ArrayList<Group> groups = new ArrayList<>();

    public static class Group {
        public String name;
        public ArrayList<Product> products = new ArrayList<>();
    }
}
