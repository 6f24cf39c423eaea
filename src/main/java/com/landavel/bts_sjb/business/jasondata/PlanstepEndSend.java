/*
 * Reports the end of a plan step: a remark, an optional boxed time and the uploaded photo ids,
 * grouped under their photo typeId.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /planstep/end.
 */
public class PlanstepEndSend extends JsondataSend {
    public String userId;
    public long planStepId;
    public String remark;
    public Long time;
    public List<PhotoId> photoIds = new ArrayList<>();

    public static class PhotoId {
        public Long typeId;
        public List<Long> typePhotoIds = new ArrayList<>();
    }
}
