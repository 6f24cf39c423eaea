/*
 * Holds a list of counties, each with an id and a name; the list starts empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

public class CountyGet extends BaseGet {
    public ArrayList<County> counties = new ArrayList<>();

    public static class County {
        public long id;
        public String name;
    }
}
