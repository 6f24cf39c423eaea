package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /common/uploadmutifile: the stored files, in upload order.
 */
public class CommonUploadmultifile extends BaseGet {
    public List<File> files = new ArrayList<>();

    public static class File {
        public long id;
        public String url;
    }
}
