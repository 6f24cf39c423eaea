/*
 * Request fetching the steps of one plan template, identified by a long templateId, for the given
 * user.
 */
package com.landavel.bts_sjb.business.jasondata.dispatch;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /plan/templatedetail.
 */
public class PlanTemplateDetailSend extends JsondataSend {
    public String userId;
    public long templateId;
}
