/*
 * The record is identified by both a string code and a long id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /expenditure/detail.
 */
public class ExpenditureDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
}
