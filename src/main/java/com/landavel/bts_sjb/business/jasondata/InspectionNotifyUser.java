/*
 * The reply lists users, each with a long id, name and photoUrl. The id has the same type as
 * InspectionAddSend.Item.Id.id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /inspection/getnotifyuser.
 */
public class InspectionNotifyUser extends BaseGet {
    public List<User> users = new ArrayList<>();

    public static class User {
        public long id;
        public String name;
        public String photoUrl;
    }
}
