/*
 * Returns one Part with names, model, quantity, cost and sale prices, customer, supplier, creation
 * time and photos.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /repairparts/partdetail: one self-bought part.
 */
public class RepairPartDetail extends BaseGet {
    /**
     * Stays null unless filled, unlike the photos list inside it, which starts empty.
     */
    public Part part;

    public static class Part {
        public String name;
        public String blandName;
        public String model;
        public float num;
        public float price;
        public float salePrice;
        public String custName;
        public String supplierName;
        public long createTime;
        public ArrayList<ImageIcon> photos = new ArrayList<>();
    }
}
