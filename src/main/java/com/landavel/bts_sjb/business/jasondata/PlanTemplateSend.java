/*
 * Identifies the user and, through the nullable custId, the customer whose templates are asked
 * for.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /plan/template.
 */
public class PlanTemplateSend extends JsondataSend {
    public String userId;
    public Long custId;
}
