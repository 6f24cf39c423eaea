/*
 * Holds a page of fault codes, each with its description and the model it applies to.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /troublecode/getlist: fault codes of the knowledge service.
 */
public class PlatFormGetFault extends BaseGet {
    public ArrayList<Fault> list = new ArrayList<>();

    public static class Fault {
        public String code;
        public String description;
        public String model;
    }
}
