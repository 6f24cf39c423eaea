/*
 * Same fields as AcceptanceGetlistSend plus an int type; unset ints default to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /acceptance/todolist.
 */
public class AcceptanceTodolistSend extends JsondataSend {
    public String userId;
    public String key;
    public int type;
    public int start;
    public int count;
}
