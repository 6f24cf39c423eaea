/*
 * A customer-list entry plus inspection counts, rowNum inspections and failNum failures, which
 * CustomerSelectAdapter shows.
 */
package com.landavel.bts_sjb.ui.adapter;

import com.landavel.bts_sjb.business.jasondata.CustomerGetlist;

/**
 * 客户选择列表（CustomerSelectAdapter）的一行：即客户列表中的客户，另有巡检客户的巡检次数和不合格次数
 */
public class Customer extends CustomerGetlist.Customer {
    public int failNum;
    public int rowNum;
}
