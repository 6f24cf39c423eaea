/*
 * ids lists group ids as longs, and their order in the list carries the sort.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 请求：首页分组排序（/app/groupsort）
 */
public class HomeSortGroupsend extends JsondataSend {
    public String userId;
    public ArrayList<Long> ids = new ArrayList<>();
}
