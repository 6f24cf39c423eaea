/*
 * Paging request where start is the offset, count is the page size and key is the search filter.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /knowledge/getlist and /course/getlist: one page of courses of a type (0 for all).
 */
public class KnowledgeListSend extends JsondataSend {
    public String userId;
    public long typeId;
    public String key;
    public int start;
    public int count;
}
