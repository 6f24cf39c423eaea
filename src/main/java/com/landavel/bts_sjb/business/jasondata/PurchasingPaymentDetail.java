/*
 * Holds one purchase payment with its user, supplier, pay time, total, pay and account names,
 * remark, images, and the list of purchases it covers.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /purchasepay/detail.
 */
public class PurchasingPaymentDetail extends BaseGet {
    public Paymoney paymoney;

    public static class Paymoney {
        public String userName;
        public String code;
        public String supplierName;
        public long payTime;
        public BigDecimal totalMoney;
        public String payName;
        public String accountName;
        public String remark;
        public ArrayList<ImageIcon> images = new ArrayList<>();
        public List<Purchase> list = new ArrayList<>();

        public static class Purchase {
            public String code;
            public long purchaseDate;
            /**
             * Each purchase has its own BigDecimal total beside the payment's totalMoney; nothing
             * here checks that they add up.
             */
            public BigDecimal totalMoney;
            /**
             * aymentDate, like purchaseDate, is a long that defaults to 0 when unset.
             */
            public long aymentDate;
        }
    }
}
