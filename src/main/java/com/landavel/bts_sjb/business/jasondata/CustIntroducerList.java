/*
 * Holds a float totalMoney and a list of introducers, each with contact details and a float fee;
 * the list starts empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

public class CustIntroducerList extends BaseGet {
    public float totalMoney;
    public ArrayList<Introducer> introducers = new ArrayList<>();

    public static class Introducer {
        public long id;
        public String name;
        public String typeName;
        public String phoneNo;
        public String work;
        public float fee;
        public String remark;
    }
}
