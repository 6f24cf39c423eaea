/*
 * Its JSON holds just userId, or is empty while userId is null.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request that names only the user.
 */
public class OnlyUserIdSend extends JsondataSend {
    public String userId;
}
