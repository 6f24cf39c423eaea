/*
 * Filters fault codes by brand, category, model and keyword; start and count select the page of
 * results.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /troublecode/getlist.
 */
public class PlatFormGetFaultSend extends JsondataSend {
    public String userId;
    public int brandId;
    public int categoryId;
    public String model;
    public String key;
    public int count;
    public int start;
}
