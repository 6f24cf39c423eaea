/*
 * The login request is a company code, user and pwd strings, plus a phoneId string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：登录（/employee/login）
 */
public class EmployeeLoginSend extends JsondataSend {
    public String companyCode;
    public String user;
    public String pwd;
    public String phoneId;
}
