/*
 * Holds one Customer, which is null until set, with a public field plus a getter and setter that
 * read and write the same reference. Customer gathers identity, address, custom def fields, linked
 * people and products.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

public class CustomerDetail extends BaseGet {

    public Customer customer;

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Customer getCustomer() {
        return customer;
    }

    public static class Customer {
        public long custId;
        public String custNo;
        public String custName;

        public String custCode;

        public int custType;
        public String model;
        public String brandCode;
        /**
         * Several codes have a *_name companion string, such as brandCode_name, houseType_name and
         * profession_name, carried beside the code itself.
         */
        public String brandCode_name;

        public CustFrom custFrom;

        public String profession;
        public String linkMan;

        /**
         * A long here, while the edit classes send sex as an int that defaults to 1.
         */
        public long sex;
        public String telNo;
        public String phoneNo;
        public String unit;

        public City city;
        public String area;
        public County county;
        public Community community;
        public String block;
        public String houseType;
        public long defTime1;
        public long defTime2;
        public long defTime3;
        public long defTime4;
        public long defTime5;
        public long birthday;
        public double latitude;
        public double longitude;
        public String defString1;
        public String defString2;
        public String defString3;
        public String defString4;
        public String defString5;
        public String defImage1;
        public String defImage2;
        public String defImage3;
        public String defImage4;
        public String defImage5;
        public String houseType_name;
        public String profession_name;
        /**
         * Kept as a String, apart from the designer object below, which holds a long id.
         */
        public String designerId;
        public String designerId_name;
        public String sex_name;
        public Designer designer;

        public long photoId;
        public String photoId_name;
        public String addr;
        public String defImage1_name;
        public String defImage2_name;
        public String defImage3_name;
        public String defImage4_name;
        public String defImage5_name;
        public String remark;
        public String period;
        /**
         * producttypes, products, checkers and managers have no initial list and stay null until
         * assigned.
         */
        public ArrayList<ProductBigType.ProductType> producttypes;

        /**
         * Entries are com.landavel.bts_sjb.business.bean.Product, not any of the nested Product
         * classes in this package.
         */
        public ArrayList<Product> products;

        public static class CustFrom {

            public String code;
            public String name;
        }


        public static class County {

            public long id;
            public String name;
        }


        public static class Community {

            public long id;
            public String name;
        }

        public static class City {

            public long id;
            public String name;
        }

        public String roomNo;
        public String otherAddr;
        public String prompt;


        //1.业务主管2.业务跟单

        public static class Manager {//业务主管
            public long id;
            public String name;
            public String phone;
        }


        /**
         * Same fields as Manager, but a separate type, so the two lists are not interchangeable.
         */
        public static class Checker {//业务跟单
            public long id;
            public String name;
            public String phone;
        }

        public static class Salesman {

            public long id;
            public String name;
            public String phone;
        }


        public static class Designer {

            public long id;
            public String name;
            public String phone;
        }

        public ArrayList<Checker> checkers;
        public ArrayList<Manager> managers;

        /**
         * Holds a single Salesman object, not a list.
         */
        public Salesman salesmans;
    }
}
