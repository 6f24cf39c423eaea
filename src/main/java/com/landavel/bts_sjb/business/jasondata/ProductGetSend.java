/*
 * Filters products by type, stock, keyword, room area, room and total coolKw; start and count page
 * the results.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /product/get.
 */
public class ProductGetSend extends JsondataSend {
    public String userId;
    public String productType;
    public int stockId;
    public String key;
    public int start;
    public int count;
    public float roomArea;
    public long roomId;
    public float totalCoolKw;
    public int isInStock;
}
