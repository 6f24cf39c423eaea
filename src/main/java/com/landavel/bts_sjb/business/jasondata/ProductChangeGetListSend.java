package com.landavel.bts_sjb.business.jasondata;

// 请求：客户的合同增减单列表（/productchange/getlist）
public class ProductChangeGetListSend extends JsondataSend {
    public String userId;
    public long custId;
}
