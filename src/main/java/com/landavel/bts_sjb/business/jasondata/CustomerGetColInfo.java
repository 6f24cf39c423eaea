/*
 * Answer listing custom columns. Each Column gives a type, a key and a display text, held in the
 * field spelled lable.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 客户资料的自定义列（/basedata/getcolinfo 的回复）
 */
public class CustomerGetColInfo extends BaseGet {
    public ArrayList<Column> columns = new ArrayList<>();

    public static class Column {
        public String type;
        public String key;
        public String lable;
    }
}
