/*
 * Holds userId, custId and a contract code string; custId defaults to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

public class ContractDetailSend extends JsondataSend {

    public String userId;
    public long custId;
    public String code;
}
