/*
 * Request fields: the user, a long projectId and decorationeType, the same key SignContractSend
 * uses when recording the contract.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerprojectparation/contractdetail: the contract signed for a reported project.
 */
public class ContractDetailSend extends JsondataSend {
    public String userId;
    public long projectId;
    public int decorationeType;
}
