/*
 * Holds the sales summary: five plain counts plus contract and payment totals, kept as BigDecimal
 * for exact decimal amounts.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;

/**
 * Answer of /report/mysale.
 */
public class ReportMysale extends BaseGet {
    public int resCount;
    public int intentCount;
    public int dropCount;
    public int complainCount;
    public int contractCount;
    public BigDecimal contractMoney;
    public BigDecimal payMoney;
}
