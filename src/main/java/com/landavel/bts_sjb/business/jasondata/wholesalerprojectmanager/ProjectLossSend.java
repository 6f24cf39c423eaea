/*
 * Records a project as lost, with the reason, the loss time as a long, robbingBrand and
 * robbingDistributor; WholeSalerProjectParationLossDetail returns the same four fields.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerprojectparation/projectloss.
 */
public class ProjectLossSend extends JsondataSend {
    public String userId;
    public long projectId;
    public int decorationeType;
    public String robbingBrand;
    public String robbingDistributor;
    public String lossReason;
    public long lossTime;
}
