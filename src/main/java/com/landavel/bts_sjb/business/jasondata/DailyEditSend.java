/*
 * Wraps one Daily, created eagerly so callers can set its fields directly.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /daily/edit: a new daily, weekly or monthly log, or a change to one.
 */
public class DailyEditSend extends JsondataSend {
    public String userId;
    public Daily daily = new Daily();

    public static class Daily {
        /**
         * id and type are primitives and default to 0 when unset; imageIds holds image ids as
         * Longs.
         */
        public long id;
        public int type;
        public String finishWork;
        public String nextWork;
        public String remark;
        public ArrayList<Long> imageIds = new ArrayList<>();
    }
}
