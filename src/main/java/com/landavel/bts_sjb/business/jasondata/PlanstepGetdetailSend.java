/*
 * Asks for one plan step's detail by its planStepId, for the given user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /planstep/getdetail.
 */
public class PlanstepGetdetailSend extends JsondataSend {
    public String userId;
    public long planStepId;
}
