/*
 * Holds the payment steps as id and name pairs. The int id has the same Integer type as the
 * planDetailIds lists of PaymentEditSend and PaymentGetlist.Payment.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /payment/getsteps.
 */
public class PayStepGet extends BaseGet {
    public List<PlanDetail> planDetails = new ArrayList<>();

    public static class PlanDetail {
        public int id;
        public String name;
    }
}
