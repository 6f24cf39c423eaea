/*
 * Response model of one rebate record: code, BigDecimal amount, send time, remark and attached
 * photos. Photo ids are boxed Long values and can be null; url and ext are plain strings.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerquery;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /wholesalerquery/rebatedetail.
 */
public class ReBateDetail extends BaseGet {
    public Detail detail;

    public static class Detail {
        public String code;
        public BigDecimal totalMoney;
        public long sendTime;
        public String remark;
        public List<Photo> photos = new ArrayList<>();

        public static class Photo {
            public Long id;
            public String url;
            public String ext;
        }
    }
}
