/*
 * Response model of a signed contract: totals, sign time, brand, product lines and photos. Product
 * here carries name and model in addition to the code, num, price and remark that
 * SignContractSend.Product sends.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /wholesalerprojectparation/contractdetail: what was recorded with signcontract.
 */
public class ContractDetail extends BaseGet {
    public Contract contract;

    public static class Contract {
        /**
         * Amounts are floats, unlike the BigDecimal values used in the wholesalerquery models.
         */
        public float totalMoney;
        public float installFee;
        public long signTime;
        public String brandName;
        public ArrayList<Product> products = new ArrayList<>();
        public ArrayList<ImageIcon> photos = new ArrayList<>();

        public static class Product {
            public String code;
            public String name;
            public String model;
            public float num;
            public float price;
            public String remark;
        }
    }
}
