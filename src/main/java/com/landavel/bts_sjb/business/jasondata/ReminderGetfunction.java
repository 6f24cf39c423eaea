/*
 * Lists reminder function categories by id and name; selected is a plain boolean that stays false
 * unless set.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 提醒事项的功能分类（/reminder/getfunction 的回复）
 */
public class ReminderGetfunction extends BaseGet {
    public ArrayList<Function> functions = new ArrayList<>();

    public static class Function {
        public String name;
        public boolean selected;
        public long id;
    }
}
