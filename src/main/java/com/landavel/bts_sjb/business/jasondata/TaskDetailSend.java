/*
 * Carries user, task id and an int isRead flag.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /task/detailnew.
 */
public class TaskDetailSend extends JsondataSend {
    public String userId;
    public long taskId;
    public int isRead;
}
