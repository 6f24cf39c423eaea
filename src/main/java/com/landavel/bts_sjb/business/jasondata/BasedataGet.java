/*
 * Holds a flat list of options, each with a code, a display name and a long id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 基础数据选项（/basedata/get、/basedata/getnew 等的回复）
 */
public class BasedataGet extends BaseGet {
    public ArrayList<Data> datas = new ArrayList<>();

    public static class Data {
        public String code;
        public String name;
        public long id;
    }
}
