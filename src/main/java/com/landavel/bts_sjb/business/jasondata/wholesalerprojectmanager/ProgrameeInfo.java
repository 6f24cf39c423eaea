/*
 * Response model of one programme project: location, contact, source, project amount and area, the
 * company parties, salesman, photos, and a status with its reason and code. The nested City,
 * County and CustFrom classes are separate from those in DecorationInfo, even though their fields
 * match.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /wholesalerprojectparation/programmeinfo.
 */
public class ProgrameeInfo extends BaseGet {
    public Detail detail;

    public static class Detail {
        public City city;
        public County county;
        public String addr;
        public String linkName;
        public String tellNo;
        public CustFrom custFrom;
        public String name;
        /**
         * BigDecimal keeps the amount exact; ProGrameeEditSend sends the value back as a String.
         */
        public BigDecimal proProjectAmount;
        /**
         * Boxed Float, so it can hold null, unlike the primitive float in ProGrameeEditSend, which
         * defaults to 0.
         */
        public Float builtArea;
        public String hqAddr;
        public String amassPurchase;
        public String industry;
        public String fisrtparty;
        public String bidCompany;
        public String generalContractor;
        public String salesman;
        public String salesTellNo;
        public ArrayList<ImageIcon> photos = new ArrayList<>();
        public int status;
        public String reason;
        public String code;

        public static class City {
            public String name;
            public long id;
        }

        public static class County {
            public String name;
            public long id;
        }

        public static class CustFrom {
            public String name;
            public String code;
        }
    }
}
