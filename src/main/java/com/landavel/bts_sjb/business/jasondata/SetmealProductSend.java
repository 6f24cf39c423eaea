/*
 * Carries user, contract id, search key, and start and count for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：套餐和特价产品（/product/getSetmealProduct）
 */
public class SetmealProductSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public int contractId;
    public String key;
}
