/*
 * Sends the edited start and end photos and remarks of a plan step in one request; each photo list
 * groups photo ids under their typeId.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /planstep/update.
 */
public class PlanstepUpdataSend extends JsondataSend {
    public String userId;
    public long planStepId;
    public List<PhotoId> startPhotoIds = new ArrayList<>();
    public List<PhotoId> endPhotoIds = new ArrayList<>();
    public String startRemark;
    public String endRemark;

    public static class PhotoId {
        public Long typeId;
        public List<Long> typePhotoIds = new ArrayList<>();
    }
}
