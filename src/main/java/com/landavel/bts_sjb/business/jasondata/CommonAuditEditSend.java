/*
 * Holds the user id, an optional flowId and one nested Commflow, created up front so callers fill
 * it in place.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /commflow/edit: a new or changed general approval request.
 */
public class CommonAuditEditSend extends JsondataSend {
    public String userId;
    /**
     * Boxed Long, so flowId can be left null.
     */
    public Long flowId;
    public Commflow commflow = new Commflow();

    public static class Commflow {
        public long id;
        public String type;
        public String content;
        public String remark;
        public ArrayList<Integer> fileIds = new ArrayList<>();
    }
}
