/*
 * Returns operation codes as plain strings in oprates, which starts empty when constructed.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 当前用户对客户可做的操作代码（/Customer/getopratesnew 的回复）
 */
public class CustomerGetoprates extends BaseGet {
    public ArrayList<String> oprates = new ArrayList<>();
}
