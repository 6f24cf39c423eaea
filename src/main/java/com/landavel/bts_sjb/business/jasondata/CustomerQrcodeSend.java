package com.landavel.bts_sjb.business.jasondata;

// 请求：客户二维码地址（/customer/qrcode）
public class CustomerQrcodeSend extends JsondataSend {
    public String userId;
    public long custId;
}
