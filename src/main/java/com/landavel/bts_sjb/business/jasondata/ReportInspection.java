/*
 * Holds inspection totals as counts and float percents, both qualified and unqualified, plus the
 * unqualified projects. Each project has a customer name, address and id, and a list of managers
 * with name and phone.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/inspection.
 */
public class ReportInspection extends BaseGet {
    public int totalNum;
    public float qualifiedPercent;
    public float unqualifiedPercent;
    public int qualifiedNum;
    public int unqualifiedNum;
    public ArrayList<UnqualifiedProject> unqualifiedProjects = new ArrayList<>();

    public static class UnqualifiedProject {
        public String custName;
        public String addr;
        public ArrayList<Manager> managers = new ArrayList<>();
        public long custId;

        public static class Manager {
            public String name;
            public String phone;
        }
    }
}
