/*
 * Response model listing a plan template's steps. Each Step has a name, a boxed stepId that can
 * hold null, and lists of checker and manager portraits that start empty.
 */
package com.landavel.bts_sjb.business.jasondata.dispatch;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.PortraitInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /plan/templatedetail.
 */
public class PlanTemplateDetail extends BaseGet {
    public List<Step> steps = new ArrayList<>();

    public static class Step {
        public String name;
        public Long stepId;
        public ArrayList<PortraitInfo> checkerList = new ArrayList<>();
        public ArrayList<PortraitInfo> managerList = new ArrayList<>();
    }
}
