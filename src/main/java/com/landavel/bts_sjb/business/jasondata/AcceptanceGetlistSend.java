/*
 * Four public fields and no logic; the ints start and count default to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /acceptance/getlist.
 */
public class AcceptanceGetlistSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
}
