/*
 * Lists the users who can be notified of a track, each with a boxed userId, a name, orgName and a
 * selected flag.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 项目沟通可通知的人员（/customertrack/notifyusers 的回复）
 */
public class CustomertrackNotifyusers extends BaseGet {
    public ArrayList<User> users = new ArrayList<>();

    public static class User {
        public boolean selected;
        public Long userId;
        public String userName;
        public String orgName;
    }
}
