/*
 * Builds the repair order payload. It has scalar fields for urgency, guarantee, customer, client
 * and location. It also has lists of images, target user ids, products and linkmans that reuse the
 * RepairEditSend.Repair types. repair is created eagerly, so callers can set fields on it straight
 * away.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repair/editnew when a repair order is created.
 */
public class RepairEditNewSend extends JsondataSend {
    public Repair repair = new Repair();
    public String userId;

    public static class Repair {
        public int urgency;
        public int guarantee;
        public long reqTime;
        public int type;
        public long id;
        /**
         * salesmanId is a boxed Long and may be null, while id, custId and the coordinates default
         * to 0.
         */
        public Long salesmanId;
        public String source;
        public String custName;
        public String phoneNo;
        public String addr;
        public String client;
        public String clientTelNo;
        public String factoryNo;
        public String telNo;
        public String content;
        public ArrayList<RepairEditSend.Repair.Image> images = new ArrayList<>();
        public ArrayList<Long> toUserIds = new ArrayList<>();
        public ArrayList<RepairEditSend.Repair.Product> products = new ArrayList<>();
        public ArrayList<RepairEditSend.Repair.Linkman> linkmans = new ArrayList<>();
        public long custId;
        public int custType;
        public double longitude;
        public double latitude;
    }
}
