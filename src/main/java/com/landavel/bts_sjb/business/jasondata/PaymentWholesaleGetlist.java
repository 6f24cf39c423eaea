/*
 * Holds one payment: its method name, money, pay time, remark, images, and detail rows. Each
 * detail row has a code, a BigDecimal total, agentName, storeName and informTime.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /payment/detail.
 */
public class PaymentWholesaleGetlist extends BaseGet {
    public Payment payment;

    public static class Payment {
        public PaymentMethod paymentMethod;
        /**
         * money is a boxed Float here, unlike the BigDecimal totals of the detail rows, so it can
         * be null and carries binary float rounding.
         */
        public Float money;
        public long payTime;
        public String remark;
        public ArrayList<Image> images = new ArrayList<>();
        public ArrayList<Detail> details = new ArrayList<>();

        public static class PaymentMethod {
            public String name;
        }

        public static class Detail {
            public String code;
            public BigDecimal totalMoney;
            public String agentName;
            public long informTime;
            public String storeName;
        }

        public static class Image {
            public Long id;
            public String url;
            public String smallurl;
        }
    }
}
