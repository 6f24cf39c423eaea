/*
 * The list reply's rows are a trimmed Expenditure: id, type and target as ExpenditureTypeGet.Type,
 * BigDecimal money, happenTime and an int status.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /expenditure/getlist.
 */
public class ExpenditureGetList extends BaseGet {
    public ArrayList<Expenditure> expenditures = new ArrayList<>();

    /**
     * A separate class from ExpenditureDetailGet.Expenditure despite the same name. It lacks the
     * detail fields such as remark, agent and attachments.
     */
    public static class Expenditure {
        public long id;
        public ExpenditureTypeGet.Type type;
        public ExpenditureTypeGet.Type target;
        public BigDecimal money;
        public long happenTime;
        public int status;
    }
}
