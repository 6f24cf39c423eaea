/*
 * Request body that saves an order demand under a flow: the demand's id, project, type, address,
 * need time, remark and product lines.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

import java.util.ArrayList;

/**
 * Request of /orderdemand/edit: a new or changed order demand, possibly turned from a reported project.
 */
public class EditSend extends JsondataSend {
    public String userId;
    /**
     * This is boxed, so Gson leaves flowId out of the JSON while it is null.
     */
    public Long flowId;
    /**
     * Created together with the request, so callers can fill its fields directly without a null
     * check.
     */
    public OrderDemand orderDemand = new OrderDemand();

    public static class OrderDemand {
        public long id;
        public long projectId;
        public int decorationeType;
        public long addressId;
        public long needTime;
        public String remark;
        public ArrayList<Product> products = new ArrayList<>();

        /**
         * A product line is named by code, with quantity and price as floats and an optional
         * remark.
         */
        public static class Product {
            public String code;
            public float num;
            public float price;
            public String remark;
        }
    }
}
