/*
 * Builds the quote request. It holds one House per chosen category, and each House holds floors
 * with rooms and per-room products, plus house-level products linked to rooms through RefRoom.
 * Attachment ids, the house list and a remark sit at the top level with the user id. All lists
 * start empty, so callers only append to them.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 生成报价（/quote/generate）：每个报价类别一个house，含楼层、房间和产品
 */
public class QuoteGenerateSend2 extends JsondataSend {
    public String userId;
    /**
     * Attachment ids are Integer here, while QuoteDetail2 gives files with Long ids, so copying
     * them across needs intValue.
     */
    public ArrayList<Integer> file = new ArrayList<>();
    public ArrayList<House> house = new ArrayList<>();
    public String remark;

    public static class House {
        public long type;
        public ArrayList<Floor> floors = new ArrayList<>();
        public ArrayList<Product> products = new ArrayList<>();
        /**
         * The fees and discount are boxed, so they may be left null, while the primitive price and
         * num always hold a value that defaults to 0.
         */
        public Float installFee;
        public Float materialFee;
        public Float transFee;
        public Float taxFee;
        public Float discount;

        public static class Floor {
            public long id;
            public String name;
            public ArrayList<Room> rooms = new ArrayList<>();

            public static class Room {
                public long id;
                public String name;
                public float area;
                public ArrayList<Product> products = new ArrayList<>();

                public static class Product {
                    public String code;
                    public float price;
                    public int num;
                }
            }
        }

        public static class Product {
            public String code;
            public float price;
            public int num;
            public ArrayList<RefRoom> refRooms = new ArrayList<>();

            /**
             * Only ids are sent. id is an int here while Room.id is a long, so filling it from a
             * room needs a narrowing cast.
             */
            public static class RefRoom {
                public long floorId;
                public int id;
            }
        }
    }
}
