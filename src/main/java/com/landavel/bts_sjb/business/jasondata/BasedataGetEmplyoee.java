/*
 * Holds salesperson choices, each with an id, a name and a selected boolean that defaults to
 * false.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 可选的业务员（/basedata/getemplyoee 的回复）
 */
public class BasedataGetEmplyoee extends BaseGet {
    public ArrayList<Employ> retList = new ArrayList<>();

    public static class Employ {
        public boolean selected;
        public long id;
        public String name;
    }
}
