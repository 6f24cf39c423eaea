package com.landavel.bts_sjb.business.jasondata;

/**
 * Holds a userId, a folderId and a fileId; both ids default to 0.
 */
public class CustomerFileDeleteSend extends JsondataSend {
    public String userId;
    public long folderId;
    public long fileId;
}
