/*
 * The reply holds one Expenditure record. Its type and target reuse ExpenditureTypeGet.Type, a
 * name plus a long id. Attachments are ImageIcon beans, and the agent is a nested name and id
 * pair.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /expenditure/detail.
 */
public class ExpenditureDetailGet extends BaseGet {
    public Expenditure expenditure;

    public static class Expenditure {
        public long custId;
        public long changeId;
        public boolean isChange;
        public ExpenditureTypeGet.Type type;
        public String opinion;
        public int status;
        public ExpenditureTypeGet.Type target;
        /**
         * BigDecimal here but Float in ExpenditureEditSend, so moving a value between the two
         * needs an explicit conversion.
         */
        public BigDecimal money;
        public AgentUser agentUser;
        public boolean isPay;
        public long happenTime;
        public String remark;
        /**
         * Starts as an empty list rather than null.
         */
        public ArrayList<ImageIcon> attachFiles = new ArrayList<>();
        public String code;
        public long id;

        public static class AgentUser {
            public String name;
            public long id;
        }
    }
}
