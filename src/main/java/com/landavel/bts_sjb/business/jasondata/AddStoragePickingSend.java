/*
 * Same shape as AddStoragePickBackSend, without type, image ids or the back-specific ids. pick is
 * created with the request and its products list starts empty, so callers only add lines.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /picking/edit.
 */
public class AddStoragePickingSend extends JsondataSend {
    public String userId;
    public Pick pick = new Pick();

    public static class Pick {
        public long id;
        public long storeId;
        public long time;
        public long pickUserId;
        public long agentUserId;
        public long custId;
        public String remark;
        public List<Product> products = new ArrayList<>();
    }

    public static class Product {
        public String code;
        public float num;
        public float price;
    }
}
