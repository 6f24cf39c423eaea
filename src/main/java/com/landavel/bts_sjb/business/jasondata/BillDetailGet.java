/*
 * Holds one bill with its status and any reject remark, its title and tax details, time, product
 * lines, total money and attached images. bill itself has no default, so it is null unless the
 * answer sets it.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /wholesaler/billdetail.
 */
public class BillDetailGet extends BaseGet {
    public Bill bill;

    public static class Bill {
        public int status;
        public String rejectRemark;
        public int billType;
        public String billTitle;
        public String taxAddr;
        public String taxPhoneNo;
        public String taxAccount;
        public String taxNo;
        public String taxBank;
        public long billTime;
        public String remark;
        public ArrayList<InvoiceProduct> products = new ArrayList<>();
        /**
         * Boxed Float, so the money may be absent.
         */
        public Float money;
        public List<Image> images = new ArrayList<>();

        public static class Image {
            public String url;
            /**
             * Boxed Long, so an image may carry no id.
             */
            public Long id;
        }
    }
}
