/*
 * Holds paging fields, a type code, a search key and the onlySpecial boolean filter.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /product/getallproduct.
 */
public class AllProductSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String typeCode;
    public String key;
    public boolean onlySpecial;
}
