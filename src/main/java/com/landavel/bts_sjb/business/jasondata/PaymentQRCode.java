/*
 * Holds the two payment QR link strings returned, alipayurl and wxurl.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repairpayment/qrcode.
 */
public class PaymentQRCode extends BaseGet {
    public String alipayurl;
    public String wxurl;
}
