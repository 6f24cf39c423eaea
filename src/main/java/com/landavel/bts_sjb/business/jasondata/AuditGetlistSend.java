/*
 * Holds paging start and count plus int type and status filters, which the four audit list
 * requests share.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /audit/getcclist, /audit/getchecklist, /audit/getcreatelist, /audit/getlist.
 */
public class AuditGetlistSend extends JsondataSend {
    public String userId;
    public int type;
    public int start;
    public int count;
    public int status;
}
