/*
 * Rejection counterpart of ImagesPassSend: it carries the same id, user, type, isStart and
 * stepStatus, with an opinion text instead of image ids.
 */
package com.landavel.bts_sjb.business.jasondata.audit;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request body for /audit/imagesreject.
 */
public class ImagesRejectSend extends JsondataSend {
    public long id;
    public String userId;
    public int type;
    public int stepStatus;
    public int isStart;
    public String opinion;
}
