/*
 * Holds the money per salesman plus totalMoney; amounts are BigDecimal, so they keep exact decimal
 * values.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/deptmoney.
 */
public class ReportDeptmoney extends BaseGet {
    public ArrayList<Emp> emps = new ArrayList<>();
    public BigDecimal totalMoney;

    public static class Emp {
        public String salesman;
        public BigDecimal money;
    }
}
