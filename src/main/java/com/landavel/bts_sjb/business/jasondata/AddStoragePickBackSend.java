/*
 * pickback is created together with the request, so callers fill its fields directly instead of
 * building one. Each Product line has a code, a float num and a float price. imageIds holds
 * Integer values, while the other ids are longs.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /picking/backedit.
 */
public class AddStoragePickBackSend extends JsondataSend {
    public String userId;
    public Pickback pickback = new Pickback();

    public static class Pickback {
        public long id;
        public long storeId;
        public long time;
        public long agentUserId;
        public String remark;
        public ArrayList<Integer> imageIds = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
        public int type;
        public long pickId;
        public long backUserId;
        public long custId;
    }

    public static class Product {
        public String code;
        public float num;
        public float price;
    }
}
