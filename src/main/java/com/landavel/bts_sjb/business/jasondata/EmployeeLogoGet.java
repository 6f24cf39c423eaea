/*
 * Carries one string, logoUrl, beside the fields inherited from BaseGet.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 公司logo地址（/employee/getlogo 的回复）
 */
public class EmployeeLogoGet extends BaseGet {
    public String logoUrl;
}
