/*
 * Unlike the other report requests, id here is a list of ints, which starts empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /report/earnestmoney.
 */
public class BossboardDepositSend extends JsondataSend {
    public String userId;
    public int type;
    public int start;
    public int count;
    public String key;
    public ArrayList<Integer> id = new ArrayList<>();
}
