/*
 * The old and new password strings are sent together with the caller's userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：修改登录密码，密码为MD5（/employee/setpwd）
 */
public class EmployeeSetpwdSend extends JsondataSend {
    public String userId;
    public String oldPwd;
    public String newPwd;
}
