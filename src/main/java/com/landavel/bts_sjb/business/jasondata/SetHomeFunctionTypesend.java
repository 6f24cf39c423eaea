/*
 * Sends the user id and the chosen home page style as an int type.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：设置首页样式（/app/edittype）
 */
public class SetHomeFunctionTypesend extends JsondataSend {
    public String userId;
    public int type;
}
