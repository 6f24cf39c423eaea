/*
 * Identifies the task to delete by its long id, together with the user id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /task/delete.
 */
public class TaskDeleteSend extends JsondataSend {
    public String userId;
    public long taskId;
}
