/*
 * Carries only the user id, with no paging fields.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /storage/getlist.
 */
public class StorageGetListSend extends JsondataSend {
    public String userId;
}
