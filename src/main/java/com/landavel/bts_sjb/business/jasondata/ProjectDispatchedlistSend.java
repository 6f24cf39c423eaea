/*
 * Pages dispatched customers by start and count, filtered by key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /prj/dispatchedlist.
 */
public class ProjectDispatchedlistSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
}
