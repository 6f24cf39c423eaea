/*
 * custId is a boxed Long, so it can be left null, unlike a plain long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户的方案、报价和价格文件（/solution/get）
 */
public class SolutionGetSend extends JsondataSend {
    public String userId;
    public Long custId;
}
