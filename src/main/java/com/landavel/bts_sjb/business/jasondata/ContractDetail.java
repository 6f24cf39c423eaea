/*
 * Nests a contract's full detail: header values, a salesman, pay steps, construction templates,
 * photos, products and product types, each as public fields in small nested classes. It extends
 * BaseGet and holds one Contract, which is null until assigned.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ContractDetail extends BaseGet {

    public Contract contract;

    public static class Contract {
        public String contractNo;
        public int id;
        public Type type;
        public long startTime;
        public long endTime;
        /**
         * totalMoney, installFee and introductionfee use BigDecimal, while the cost and
         * original-price totals and the product prices are floats, so sums mixing them need
         * explicit conversion.
         */
        public BigDecimal totalMoney;
        public BigDecimal installFee;
        public float disCountRate;
        public boolean viewMoney;
        public Salesman salesman;
        public int status;
        public String code;


        /**
         * paySteps, constructionTemplate, photos and products start as empty lists, but
         * producttypes is not initialised and stays null until set.
         */
        public ArrayList<PayStep> paySteps = new ArrayList<>();

        /**
         * Every field is boxed, so any of them can be null when absent, rather than taking a
         * default of 0.
         */
        public static class PayStep {
            public Long id;
            public String name;
            public Long time;
            public Float money;
        }

        public Long addTime;
        public InstallType installType;
        public int needConstruction;
        public ArrayList<ContrustionTemplate> constructionTemplate = new ArrayList<>();

        public static class ContrustionTemplate {
            public long id;
            public String name;
        }

        public float totalCostPrice;
        public float totalOriginalPrice;
        public String custMan;
        public String companyMan;
        public BigDecimal introductionfee;
        /**
         * Null until assigned; no default instance is created.
         */
        public SpecialSetmealModel specialSetmealModel;
        public ArrayList<Photo> photos = new ArrayList<>();

        public static class Photo {
            public Long id;
            public String ext;
            public String url;
            public String smallurl;
        }


        public String remark;
        public PayType payType;
        public String opinion;
        public ArrayList<Product> products = new ArrayList<>();

        /**
         * type and bland start as empty instances, so their code and name can be read without a
         * null check unless they are replaced with null.
         */
        public static class Product {
            public Type type = new Type();
            public String code;
            public String name;
            public Bland bland = new Bland();
            public float num;
            public float price;
            public int warranty;
            public long specialId;
            public int productFrom;

            public float totalPrice;
            public String model;
            public String remark;

            public float originalPrice;
            public int specialNum;
            public float costPrice;
            public float singleNum;


            public static class Type {
                public String code;
                public String name;
            }

            public static class Bland {
                public String code;
                public String name;
            }
        }

        /**
         * Reuses ProductBigType.ProductType rather than a nested class, and has no initial list.
         */
        public ArrayList<ProductBigType.ProductType> producttypes;

        public static class InstallType {
            public String code;
            public String name;
        }

        public static class PayType {
            public String code;
            public String name;
        }

        /**
         * Contract.Type is separate from Product.Type, although both hold only a code and a name.
         */
        public static class Type {
            public String code;
            public String name;
        }

        public static class Salesman {
            public long salesmanId;
            public String salesmanName;
        }

        public static class SpecialSetmealModel {
            public String name;
            public long startTime;
            public long endTime;
            public int num;
            public int canSellNum;
            public float totalMoney;
        }
    }
}
