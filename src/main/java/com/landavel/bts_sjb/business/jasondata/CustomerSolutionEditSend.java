/*
 * Renames one file by its id and sets its remarks, on behalf of userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：修改方案或报价文件的名称和备注（/solution/edit）
 */
public class CustomerSolutionEditSend extends JsondataSend {
    public String userId;
    public long id;
    public String name;
    public String remarks;
}
