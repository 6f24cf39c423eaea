package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /inspection/getdetail.
 */
public class InspectionGetdetail extends BaseGet {
    public List<Item> items = new ArrayList<>();

    public static class Item {
    }
}
