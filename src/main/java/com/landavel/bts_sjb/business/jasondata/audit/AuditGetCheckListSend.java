/*
 * Query for the audit lists, combining the user, a list type, a status filter, a key, and
 * start/count paging in one body.
 */
package com.landavel.bts_sjb.business.jasondata.audit;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request body for /audit/getcclist, /audit/getchecklist, /audit/getcreatelist.
 */
public class AuditGetCheckListSend extends JsondataSend {
    public String userId;
    public int type;
    public int count;
    public int start;
    public int status;
    public String key;
}
