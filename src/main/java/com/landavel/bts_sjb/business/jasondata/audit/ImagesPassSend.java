/*
 * Approval request for a progress record: id identifies it, imageIds lists image ids, and type,
 * isStart and stepStatus accompany them.
 */
package com.landavel.bts_sjb.business.jasondata.audit;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

import java.util.ArrayList;

/**
 * Request body for /audit/imagespass.
 */
public class ImagesPassSend extends JsondataSend {
    public long id;
    public String userId;
    public int type;
    public int isStart;
    public int stepStatus;
    /**
     * These are Integer values while Image.id is a long, so ids copied from images need narrowing.
     */
    public ArrayList<Integer> imageIds = new ArrayList<>();
}
