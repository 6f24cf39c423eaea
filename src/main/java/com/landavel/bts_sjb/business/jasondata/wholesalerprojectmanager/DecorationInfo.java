/*
 * Response model of one decoration project: contact, source, house type, location, photos, and a
 * status with a reason. Source, type and location arrive as name/id or name/code objects, while
 * DecorationEditSend sends back only the ids or codes as flat fields.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /wholesalerprojectparation/decorationeinfo.
 */
public class DecorationInfo extends BaseGet {
    public Detail detail;

    public static class Detail {
        public String name;
        public String tellNo;
        public CustFrom custFrom;
        /**
         * HouseType.id is a String, unlike the long ids of City, County and Community; it has the
         * same type as the String houseType sent by DecorationEditSend.
         */
        public HouseType houseType;
        public City city;
        public County county;
        public Community community;
        public String period;
        public String block;
        public String unit;
        public String roomNo;
        public String addr;
        /**
         * Starts as an empty list, so code that builds this object can append photos without a
         * null check.
         */
        public ArrayList<ImageIcon> photos = new ArrayList<>();
        public int status;
        public String reason;

        /**
         * Pairs a display name with a code; DecorationEditSend's custForm field is a plain String.
         */
        public static class CustFrom {
            public String name;
            public String code;
        }

        public static class HouseType {
            public String name;
            public String id;
        }

        public static class City {
            public String name;
            public long id;
        }

        public static class County {
            public String name;
            public long id;
        }

        public static class Community {
            public String name;
            public long id;
        }
    }
}
