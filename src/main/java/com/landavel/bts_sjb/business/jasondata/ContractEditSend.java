/*
 * Gathers an editable contract into flat fields: type, payType and installType are plain strings,
 * while ContractDetail keeps them as code/name objects. Money values are floats here, while
 * ContractDetail holds several as BigDecimal, so values copied across go through float precision.
 * Photos are referenced only by their ids.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

public class ContractEditSend extends JsondataSend {
    public String userId;
    public long contractId;
    public String contractNo;
    public String type;
    public long startTime;
    public long endTime;
    public String payType;
    /**
     * paySteps, constructionTemplate, photoIds, products and producttypes all start as empty
     * lists.
     */
    public ArrayList<PayStep> paySteps = new ArrayList<>();

    public static class PayStep {
        public Long id;
        public String name;
        public Long time;
        public Float money;
    }

    public float totalMoney;
    public long addTime;
    public String installType;
    public float installFee;
    public int needConstruction;
    public ArrayList<ConstructionTemplate> constructionTemplate = new ArrayList<>();

    public float introductionfee;

    public static class ConstructionTemplate {
        public long id;
        public String name;
    }

    /**
     * flowId and salesmanId are boxed Longs and stay null when unset, while contractId and custId
     * default to 0.
     */
    public Long flowId;
    public ArrayList<Long> photoIds = new ArrayList<>();
    public String companyMan;
    public String custMan;
    public String remark;
    public long custId;
    public Long salesmanId;
    public ArrayList<Product> products = new ArrayList<>();
    public ArrayList<ProductType> producttypes = new ArrayList<>();

    /**
     * Carries only codes and numbers per product; names, types and blands are not part of this
     * shape.
     */
    public static class Product {
        public long specialId;
        public String code;
        public int warranty;
        public float price;
        public float num;
        public float costPrice;
        public int productFrom;
        public int specialNum;
        public float originalPrice;

        public String remark;
    }

    public static class ProductType {
        public long installtypeid;
        public String code;
    }
}
