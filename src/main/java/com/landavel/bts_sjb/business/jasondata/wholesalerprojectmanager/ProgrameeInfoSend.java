/*
 * Request for one programme project's details, keyed by the user, a long projectId and
 * decorationeType.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerprojectparation/programmeinfo.
 */
public class ProgrameeInfoSend extends JsondataSend {
    public String userId;
    public long projectId;
    public int decorationeType;
}
