/*
 * Answer with one delivery note: status and review opinion, code, store, total money, send time,
 * type, remark, images and product lines.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * 发货单详情（/lette/detail 的回复）
 */
public class LetteDetail extends BaseGet {
    public Lette lette;

    public static class Lette {
        public int status;
        public String opinion;
        public String code;
        public String storeName;
        public float totalMoney;
        public long sendTime;
        public String typeName;
        public String remark;
        public ArrayList<ImageIcon> images = new ArrayList<>();
        public ArrayList<Product> products = new ArrayList<>();
    }

    /**
     * Product sits beside Lette rather than inside it, but it is the element type of
     * Lette.products. Each line gives its name, code, brand, model, quantity and money as floats.
     */
    public static class Product {
        public String name;
        public String code;
        public String brandName;
        public String model;
        public float num;
        public float money;
    }
}
