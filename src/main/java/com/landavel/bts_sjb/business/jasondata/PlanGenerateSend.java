/*
 * Asks for plan steps generated from a template id, beginning at startDate.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /plan/generate.
 */
public class PlanGenerateSend extends JsondataSend {
    public String userId;
    public Long templateId;
    public long startDate;
}
