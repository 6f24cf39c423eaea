/*
 * paid is a primitive, so a new instance starts with paid false and orderNo null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 订单号和付款状态（/account/payorder 的回复）；paid 只由厂商服务器给出
 */
public class AccountPayorder extends BaseGet {
    public String orderNo;
    public boolean paid;
}
