/*
 * Nests a floor's id and name over its rooms, each with an area, a standard value and a list of
 * products described by code, model, count, price, kw and brand.
 */
package com.landavel.bts_sjb.business.bean;

import java.util.ArrayList;

/**
 * 重新规划中楼层和房间
 */

public class ReFloorAndRooms {

    public long id;
    public String name;
    public ArrayList<Room> rooms = new ArrayList<>();

    public static class Room {

        public long id;
        public String name;
        public float area;
        public float standard;
        public ArrayList<Product> products = new ArrayList<>();

        public static class Product {
            public String code;
            public String model;
            public float num;
            public float price;
            public float kw;
            public String brand;
        }
    }
}
