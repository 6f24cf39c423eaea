/*
 * Asks which operations userId may run on customer custId, a boxed Long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：当前用户对客户可做的操作代码（/Customer/getopratesnew）
 */
public class CustomerGetopratesSend extends JsondataSend {
    public String userId;
    public Long custId;
}
