/*
 * The login reply has both a string userId and a separate long realUserId, plus name, alias, two
 * role flags and an int leftDay.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 登录（/employee/login 的回复）
 */
public class EmployeeLogin extends BaseGet {
    public String userId;
    public String realName;
    public long realUserId;
    public boolean isDealer;
    public boolean isBoss;
    public int leftDay;
    public String alias;
}
