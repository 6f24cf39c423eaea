/*
 * Five public fields and no logic; money is a float and itemId a long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求（厂商服务器）：为所选商品下单并查询是否已付款（/account/payorder）
 */
public class AccountPayorderSend extends JsondataSend {
    public String userId;
    public String companyCode;
    public int orderType;
    public long itemId;
    public float money;
}
