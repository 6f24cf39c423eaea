/*
 * Holds package and special-price records. Each record has specialId, name, start and end times,
 * selectnum, num and a float totalMoney, plus its product lines. Each product gives code, name,
 * model, type and brand codes and names, remark, warranty, a float quantity, and three float
 * prices: original, cost and price. All money here is float, unlike the BigDecimal used in the
 * report answers.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 套餐和特价产品（/product/getSetmealProduct 的回复）
 */
public class SetmealProduct extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public ArrayList<Product> products = new ArrayList<>();
        public long specialId;
        public int selectnum;
        public String name;
        public long startTime;
        public long endTime;
        public float totalMoney;
        public int num;

        public static class Product {
            public String code;
            public float num;
            public String remark;
            public int warranty;
            public float originalPrice;
            public float costPrice;
            public float price;
            public String typeName;
            public String typeCode;
            public String name;
            public String blandCode;
            public String blandName;
            public String model;
        }
    }
}
