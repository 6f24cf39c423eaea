/*
 * Describes a quote being edited as a tree. A quote holds house entries, each tied to a category
 * through type. Each house nests floors, then rooms, then room products, alongside house-level
 * products that point back at rooms through refRooms. Files and a remark sit beside the houses.
 * Every list starts out empty rather than null when an object is built with new, so code can add
 * to it at once. The quote field itself has no initial value and stays null until assigned.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 报价详情（/quote/detailnew），结构同QuoteGenerateSend2，再编辑时回填
 */
public class QuoteDetail2 extends BaseGet {
    public Quote quote;

    public static class Quote {
        public ArrayList<House> house = new ArrayList<>();
        public ArrayList<File> files = new ArrayList<>();
        public String remark;

        public static class File {
            public Long id;
            public String url;
            public String ext;
        }

        public static class House {
            public long type;
            public ArrayList<Floor> floors = new ArrayList<>();
            public ArrayList<Product> products = new ArrayList<>();
            /**
             * The fees and discount are boxed Float, so each can be null, unlike the primitive
             * price and num of the products. Unboxing a null one into a float throws
             * NullPointerException, so check it first.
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
                    public float standard;
                    public ArrayList<Product> products = new ArrayList<>();

                    public static class Product {
                        public String code;
                        public String model;
                        public float price;
                        /**
                         * num is a float here but an int in QuoteGenerateSend2, so copying it back
                         * needs a narrowing cast that drops the fraction; for example, 2.5 becomes
                         * 2.
                         */
                        public float num;
                        public float installFee;
                        public float kw;
                    }
                }
            }

            /**
             * This house-level Product differs from Room.Product in two ways: it adds a rate
             * string and a refRooms list naming the rooms it belongs to.
             */
            public static class Product {
                public String code;
                public String model;
                public String rate;
                public float price;
                public float num;
                public float installFee;
                public float kw;
                public ArrayList<RefRoom> refRooms = new ArrayList<>();

                /**
                 * Each RefRoom carries both ids and the display names of its room and floor,
                 * whereas QuoteGenerateSend2's RefRoom sends only floorId and id.
                 */
                public static class RefRoom {
                    public long id;
                    public long floorId;
                    public String name;
                    public String floorName;
                }
            }
        }
    }
}
