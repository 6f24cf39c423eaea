/*
 * Names one customer by custId, for userId; two endpoints share it.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户二维码地址（/customer/qrcode），也用于客户的合同增减单列表（/productchange/getlist）
 */
public class CustomerQrcodeSend extends JsondataSend {
    public String userId;
    public long custId;
}
