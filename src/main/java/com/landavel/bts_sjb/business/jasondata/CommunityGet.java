/*
 * Holds the community list answer: a list of Community entries, each pairing a display name with a
 * numeric id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 小区列表（/community/get 的回复）
 */
public class CommunityGet extends BaseGet {
    public ArrayList<Community> communitys = new ArrayList<>();

    public static class Community {
        public String name;
        public long id;
    }
}
