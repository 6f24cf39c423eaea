/*
 * The primitive fields id, custId and planDetailId default to 0 when the caller leaves them unset.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /acceptance/detailnew: by code, or by record id, or for a customer's plan step still to accept.
 */
public class AcceptanceDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
    public long custId;
    public int planDetailId;
}
