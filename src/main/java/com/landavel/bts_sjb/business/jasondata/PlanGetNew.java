/*
 * Holds a customer's plan: the type name, start and end times, remark, audio file urls, and plan
 * steps grouped by typeName, each group with a progress value and its steps. Every nested class
 * also implements Serializable, because serializing the reply walks into them and a
 * non-serializable member would throw NotSerializableException.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /plan/getnew: the construction plan of a customer; Serializable because it is handed to
 * the plan fragments in a Bundle and a step to the step screen in an intent.
 */
public class PlanGetNew extends BaseGet implements Serializable {
    public String installTypeName;
    public long planStartTime;
    public long planEndTime;
    public String remark;
    public List<Audiofile> audiofiles = new ArrayList<>();
    public ArrayList<PlanStep> planSteps = new ArrayList<>();

    public static class Audiofile implements Serializable {
        public String url;
    }

    public static class PlanStep implements Serializable {
        public ArrayList<Step> steps = new ArrayList<>();
        public String typeName;
        public int progress;

        /**
         * A Step holds planned and real start and end dates, its status, empName, checkerName,
         * addr, and the canTurn and needHandle flags.
         */
        public static class Step implements Serializable {
            public int status;
            public String name;
            public long startDate;
            public long endDate;
            public long realStartDate;
            public long realEndDate;
            public String empName;
            public String remark;
            public boolean canTurn;
            public long id;
            public boolean needHandle;
            public String addr;
            public String checkerName;
        }
    }
}
