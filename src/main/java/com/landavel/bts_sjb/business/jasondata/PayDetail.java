/*
 * Holds one payment's detail: its id, pay time, method code and name, money, remark, and images
 * that each hold a url and an id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /wholesaler/paydetail (also read for /wholesaler/paydelete).
 */
public class PayDetail extends BaseGet {
    public Payment payment;

    public static class Payment {
        public long id;
        public long payTime;
        public PaymentMethod paymentMethod;
        /**
         * money is a BigDecimal, so the amount keeps its exact decimal digits instead of picking
         * up binary float rounding.
         */
        public BigDecimal money;
        public String remark;
        public List<Image> images = new ArrayList<>();

        public static class PaymentMethod {
            public String code;
            public String name;
        }

        public static class Image {
            public String url;
            /**
             * The id is a boxed Long, so it can be null when the reply has none.
             */
            public Long id;
        }
    }
}
