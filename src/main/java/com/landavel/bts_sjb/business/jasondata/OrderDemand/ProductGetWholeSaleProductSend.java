/*
 * Paging request for wholesale products, where start is the offset, count is the page size and key
 * is the filter.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /product/getwholesaleproduct.
 */
public class ProductGetWholeSaleProductSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String key;
}
