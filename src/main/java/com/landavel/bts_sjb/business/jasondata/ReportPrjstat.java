/*
 * Holds project totals and three customer lists, finished, started and waiting, each entry with
 * latitude, longitude, id, name and address. The three entry classes have identical fields but are
 * separate types, so each list is typed by its own status. Code that treats all three alike has to
 * handle each class on its own or copy between them.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/prjstat.
 */
public class ReportPrjstat extends BaseGet {
    public int totalNum;
    public int finishNum;
    public int startNum;
    public int waitNum;
    public ArrayList<FinishCustomer> finishCustomers = new ArrayList<>();
    public ArrayList<StartCustomer> startCustomers = new ArrayList<>();
    public ArrayList<WaitCustomer> waitCustomers = new ArrayList<>();

    public static class FinishCustomer {
        public double lat;
        public double lon;
        public long id;
        public String name;
        public String addr;
    }

    public static class StartCustomer {
        public double lat;
        public double lon;
        public long id;
        public String name;
        public String addr;
    }

    public static class WaitCustomer {
        public double lat;
        public double lon;
        public long id;
        public String name;
        public String addr;
    }
}
