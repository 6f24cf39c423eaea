/*
 * Holds the plan templates the server returns, each with an id, a name and a flag for whether it
 * is chosen.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /plan/template.
 */
public class PlanTemplate extends BaseGet {
    public List<Template> templates = new ArrayList<>();

    public static class Template {
        public long id;
        public String name;
        public boolean isChoose;
    }
}
