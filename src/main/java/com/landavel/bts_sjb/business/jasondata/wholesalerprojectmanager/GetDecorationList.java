/*
 * Response model for a page of project records, each with id, status, code, name, preparation time
 * and address, plus two counts, totalNum and infoNum, returned beside the list.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /wholesalerprojectparation/getdecorationlist.
 */
public class GetDecorationList extends BaseGet {
    public int totalNum;
    public int infoNum;
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public long id;
        public int status;
        public String code;
        public String name;
        public long preparationTime;
        public String address;
    }
}
