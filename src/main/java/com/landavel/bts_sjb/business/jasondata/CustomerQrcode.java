/*
 * Carries just the QR code url for one customer.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 客户二维码地址（/customer/qrcode 的回复）
 */
public class CustomerQrcode extends BaseGet {
    public String url;
}
