/*
 * Carries only the user id for the project status report.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/prjstat.
 */
public class ReportPrjstatSend extends JsondataSend {
    public String userId;
}
