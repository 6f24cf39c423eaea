/*
 * Pages records by start and count for one manager, chosen by managerType and managerUserId; type
 * and dateTime are sent as well.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /prj/projectplatoondetail.
 */
public class ProjectPlantoonDetailSend extends JsondataSend {
    public String userId;
    public int managerType;
    public long managerUserId;
    public int start;
    public int count;
    public int type;
    public long dateTime;
}
