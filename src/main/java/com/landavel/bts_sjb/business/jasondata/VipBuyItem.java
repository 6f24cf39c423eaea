/*
 * Holds the items that can be bought, each with an id, a name, int money and discountMoney
 * amounts, and a boolean select.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /account/buyitem.
 */
public class VipBuyItem extends BaseGet {
    public List<BuyItem> buyitems = new ArrayList<>();

    public static class BuyItem {
        public String name;
        public int discountMoney;
        public int money;
        public boolean select;
        public long id;
    }
}
