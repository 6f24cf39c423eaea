package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /acceptance/detailnew.
 */
public class AcceptanceDetailSend extends JsondataSend {
    public String userId;
    public String code;
}
