/*
 * Answer that lists the groups a score ranking can be limited to. A group's id is what
 * IntegralTopGetSend sends as groupId.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 积分排行的人员分组（/score/usergroup 的回复）
 */
public class IntegralUserGroup extends BaseGet {
    public ArrayList<ScoreUserGroup> scoreUserGroups = new ArrayList<>();

    public static class ScoreUserGroup {
        public long id;
        public String name;
    }
}
