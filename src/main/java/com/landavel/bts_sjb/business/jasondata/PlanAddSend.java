/*
 * Carries the plan steps to save for a customer. Each step's tempStepId, name, startDate and
 * endDate match PlanGenerate.PlanStep field for field.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /plan/add.
 */
public class PlanAddSend extends JsondataSend {
    public String userId;
    public Long custId;
    public List<PlanStep> planSteps = new ArrayList<>();

    public static class PlanStep {
        public long tempStepId;
        public String name;
        public long startDate;
        public long endDate;
    }
}
