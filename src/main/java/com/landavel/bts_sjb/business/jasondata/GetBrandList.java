/*
 * Each brand is a name plus an int id, the same type as the int brandId field in GetModelListSend.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /troublecode/getbrandlist.
 */
public class GetBrandList extends BaseGet {
    public List<Brand> brandList = new ArrayList<>();

    public static class Brand {
        public String brandName;
        public int id;
    }
}
