/*
 * The reply is a list of File rows, each with url, extension, name, id and a boolean selected
 * flag.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 资料库文件（/document/getlist 的回复）
 */
public class DocumentGetlist extends BaseGet {
    public ArrayList<File> files = new ArrayList<>();

    public static class File {
        public boolean selected;
        /**
         * Boxed Long, so it can hold null where a primitive long could not.
         */
        public Long id;
        public String url;
        public String ext;
        public String name;
    }
}
