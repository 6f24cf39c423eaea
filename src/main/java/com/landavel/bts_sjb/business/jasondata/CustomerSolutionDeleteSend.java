/*
 * Deletes the files listed in the listId string for custId, a boxed Long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：删除方案或报价文件（/solution/delete）
 */
public class CustomerSolutionDeleteSend extends JsondataSend {
    public String userId;
    public Long custId;
    public String listId;
    public int type;
}
