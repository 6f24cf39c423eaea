/*
 * Extends the folder-list request with folderId; custId and userId come from the parent.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户某个文件夹里的文件夹和文件（/customer/custfolderslist，folderId 为0时是客户的根目录）
 */
public class CustomerFolderFilesSend extends CustomerFolderListSend {
    public long folderId;
}
