/*
 * The reply is a list of Record points in list order, each only a double latitude and longitude,
 * with no time per point.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 人员某天的足迹（/employee/footprintcheck 的回复）
 */
public class Footprint extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public double latitude;
        public double longitude;
    }
}
