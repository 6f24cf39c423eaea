/*
 * Holds city matches, each with a name and a long id, in a list that starts empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 城市（/city/get 的回复）
 */
public class CityGet extends BaseGet {
    public ArrayList<City> cities = new ArrayList<>();

    public static class City {
        public String name;
        public long id;
    }
}
