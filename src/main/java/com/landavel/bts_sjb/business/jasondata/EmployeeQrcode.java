/*
 * Holds a single url string beside the fields inherited from BaseGet.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 员工名片二维码地址（/employee/qrcode 的回复）
 */
public class EmployeeQrcode extends BaseGet {
    public String url;
}
