/*
 * Holds a star count for each type name plus one overall remark string; rateds starts empty until
 * filled.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /rated/get.
 */
public class RatedGet extends BaseGet {
    public ArrayList<Rated> rateds = new ArrayList<>();
    public String remark;

    public static class Rated {
        public String typeName;
        public int star;
    }
}
