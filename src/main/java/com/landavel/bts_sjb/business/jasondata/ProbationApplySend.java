/*
 * Carries only the company name, contact and phone; no user id is sent.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求（厂商服务器）：申请试用（/account/probationapply）
 */
public class ProbationApplySend extends JsondataSend {
    public String companyName;
    public String linkMan;
    public String phoneNo;
}
