/*
 * Reuses ProductGet.Product, so the detail and the list share one product shape, stock included.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /product/detail: one product of the catalogue, with its stock.
 */
public class ProductDetail extends BaseGet {
    public ProductGet.Product product;
}
