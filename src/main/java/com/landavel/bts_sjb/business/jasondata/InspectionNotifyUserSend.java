/*
 * The boxed Long custId can be null; prjType is an int, as in the add request.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /inspection/getnotifyuser.
 */
public class InspectionNotifyUserSend extends JsondataSend {
    public String userId;
    public Long custId;
    public int prjType;
}
