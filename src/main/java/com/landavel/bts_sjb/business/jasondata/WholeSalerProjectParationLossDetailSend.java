/*
 * Request fields identifying the user and the project, by projectId and decorationeType, whose
 * loss detail is fetched.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /wholesalerprojectparation/lossdetail.
 */
public class WholeSalerProjectParationLossDetailSend extends JsondataSend {
    public String userId;
    public int projectId;
    public int decorationeType;
}
