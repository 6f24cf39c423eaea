/*
 * Nested Data and Item each declare their own Image class. Only Data images carry ext, so the two
 * cannot be swapped without losing the extension.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /acceptance/detailnew.
 */
public class AcceptanceDetail extends BaseGet {
    public String code;
    public List<Item> items = new ArrayList<>();
    public List<Data> datas = new ArrayList<>();
    public String remark;

    public static class Data {
        public String typeName;
        public List<Image> images = new ArrayList<>();

        public static class Image {
            /**
             * A boxed Long, so an image without an id can stay null instead of 0.
             */
            public Long id;
            public String url;
            public String ext;
        }
    }

    public static class Item {
        public String typeName;
        public List<Image> images = new ArrayList<>();

        public static class Image {
            public Long id;
            public String url;
        }
    }
}
