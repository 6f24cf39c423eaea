/*
 * Both code and id go out. Because id is primitive, it is sent as 0 when unused.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request for one record, named by its code or its id.
 */
public class OnlyUserIdCodeOrIdSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
}
