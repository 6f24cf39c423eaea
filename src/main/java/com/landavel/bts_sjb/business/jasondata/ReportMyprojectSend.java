/*
 * Carries only the user id, with no time range or paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/myproject, /report/project.
 */
public class ReportMyprojectSend extends JsondataSend {
    public String userId;
}
