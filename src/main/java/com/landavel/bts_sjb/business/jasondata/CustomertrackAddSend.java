/*
 * New track request. photoUrls holds Long values and pushUserIds lists the user ids to push to;
 * both start empty so callers can add to them directly.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 请求：新增项目沟通（/customertrack/add）
 */
public class CustomertrackAddSend extends JsondataSend {
    public String userId;
    public Long custId;
    public String trackType;
    public ArrayList<Long> photoUrls = new ArrayList<>();
    public String content;
    public ArrayList<Long> pushUserIds = new ArrayList<>();
}
