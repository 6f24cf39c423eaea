/*
 * Holds a userId and a custId; custId is 0 until set.
 */
package com.landavel.bts_sjb.business.jasondata;

public class ContractContractProductSend extends JsondataSend {

    public String userId;
    public long custId;
}
