/*
 * Request for one decoration project's details, identified by a long projectId; unlike
 * ProgrameeInfoSend, it has no decorationeType field.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerprojectparation/decorationeinfo.
 */
public class DecorationInfoSend extends JsondataSend {
    public String userId;
    public long projectId;
}
