/*
 * Response shape on top of BaseGet, whose nested File holds one customer file's name, remarks, id,
 * src, extension, url, tag, add time and size.
 */
package com.landavel.bts_sjb.ui.form;

import com.landavel.bts_sjb.business.bean.BaseGet;

// 客户的方案、报价文件（名称、备注、地址、大小）
public class CustomerFolderRemarkListGet extends BaseGet {

    public static class File {
        public String name;
        public String remarks;
        public Long id;
        public int src;
        public String ext;
        public String url;
        public String tag;
        public long addTime;
        public double size;
    }
}
