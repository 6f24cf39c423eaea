/*
 * Finishes a task with a remark and with photos given as a list of Long ids.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /task/finish.
 */
public class TaskFinishSend extends JsondataSend {
    public String userId;
    public long taskId;
    public String exeRemark;
    public ArrayList<Long> photos = new ArrayList<>();
}
