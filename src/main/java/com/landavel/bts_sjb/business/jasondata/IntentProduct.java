/*
 * Answer with a customer's intended products and product types. Both lists start empty rather than
 * null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

/**
 * 客户的意向产品和产品类别，新建合同时带入
 */
public class IntentProduct extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();
    /**
     * Types reuse ProductBigType.ProductType instead of a local class.
     */
    public ArrayList<ProductBigType.ProductType> producttypes = new ArrayList<>();
}
