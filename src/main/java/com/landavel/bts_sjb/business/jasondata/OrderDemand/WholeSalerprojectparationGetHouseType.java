/*
 * Holds the house type choices as id and value pairs; the list field is named record, but it holds
 * any number of rows.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /wholesalerprojectparation/gethousetype.
 */
public class WholeSalerprojectparationGetHouseType extends BaseGet {
    public ArrayList<Record> record = new ArrayList<>();

    public static class Record {
        public String value;
        public long id;
    }
}
