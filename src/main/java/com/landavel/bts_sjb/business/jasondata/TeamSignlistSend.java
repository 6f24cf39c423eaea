/*
 * Sends the user id and a single long dateTime, with no range or paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /employee/teamthefieldsignlist and /employee/teamunthefieldsignlist.
 */
public class TeamSignlistSend extends JsondataSend {
    public String userId;
    public long dateTime;
}
