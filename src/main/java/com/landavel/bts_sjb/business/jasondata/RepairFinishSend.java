/*
 * Gathers what a finished repair order reports in one object: the user, the order, location,
 * images, parts, services, fees, distance, working hours and fellow repairer ids. The nested
 * Location, Product and Server types fill its location field and lists.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repair/finish.
 */
public class RepairFinishSend extends JsondataSend {
    public String userId;
    public long repairId;
    public int guarantee;
    public String exeRemark;
    /**
     * These lists and location start as empty objects, not null, so callers can add to them at
     * once without a null check.
     */
    public ArrayList<Long> imageIds = new ArrayList<>();
    public Location location = new Location();
    public ArrayList<Product> products = new ArrayList<>();
    public ArrayList<Server> server = new ArrayList<>();
    public float materialFee;
    public float distance;
    public float workingHours;
    public ArrayList<Long> repairerIds = new ArrayList<>();

    public static class Location {
        public String addr;
        public double latitude;
        public double longitude;
    }

    public static class Product {
        public String code;
        public float price;
        public float num;
        public float costPrice;
    }

    public static class Server {
        public long id;
        public int num;
        public float money;
    }
}
