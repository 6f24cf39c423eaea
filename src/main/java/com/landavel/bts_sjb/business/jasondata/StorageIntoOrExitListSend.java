/*
 * Carries user, search key, voucherType, an int storeId, and start and count for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /storage/getwaitinlist and /storage/getwaitoutlist.
 */
public class StorageIntoOrExitListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public int voucherType;
    public int storeId;
}
