/*
 * The detail reply lists stored items. Images come back as ImageIcon beans and notify users as
 * PortraitInfo beans, whereas the add request sends image ids and Id wrappers. So the two Item
 * classes cannot be exchanged for each other.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /inspection/getdetail.
 */
public class InspectionGetdetail extends BaseGet {
    /**
     * Starts as an empty list rather than null.
     */
    public List<Item> items = new ArrayList<>();

    /**
     * One inspected item, as /inspection/add stored it.
     */
    public static class Item {
        public String name;
        public int result;          //0合格 1不合格 -1未检
        public String remark;
        public long limitTime;      //整改期限
        public List<ImageIcon> images = new ArrayList<>();
        public List<PortraitInfo> notifyUsers = new ArrayList<>();
    }
}
