/*
 * Carries user, a type selector, search key, and start and count for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /task/getlist.
 */
public class TaskGetlistSend extends JsondataSend {
    public String userId;
    public int type;
    public String key;
    public int start;
    public int count;
}
