/*
 * Names a customer by custId and userId; CustomerFolderFilesSend extends it with folderId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户文件夹和文件（/customer/custfolderslist）
 */
public class CustomerFolderListSend extends JsondataSend {
    public long custId;
    public String userId;
}
