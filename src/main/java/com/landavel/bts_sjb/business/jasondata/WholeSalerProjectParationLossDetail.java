/*
 * Response model carrying one project's loss details in a nested Detail, with the same four fields
 * that ProjectLossSend submits.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /wholesalerprojectparation/lossdetail.
 */
public class WholeSalerProjectParationLossDetail extends BaseGet {
    public Detail detail;

    public static class Detail {
        public String lossReason;
        public long lossTime;
        public String robbingDistributor;
        public String robbingBrand;
    }
}
