/*
 * Edit request for a programme project. id selects the record, and the remaining fields mirror
 * ProgrameeInfo.Detail in flat form, with city and county sent as ids and custForm as a string.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

import java.util.ArrayList;

/**
 * Request of /wholesalerprojectparation/programmeedit.
 */
public class ProGrameeEditSend extends JsondataSend {
    public String userId;
    public String amassPurchase;
    public long id;
    public long cityId;
    public long countyId;
    public String custForm;
    public int decorationeType;
    public String name;
    public String addr;
    public String hqAddr;
    public String linkName;
    public String tellNo;
    /**
     * Sent as a String, although ProgrameeInfo returns the same value as a BigDecimal.
     */
    public String proProjectAmount;
    public float builtArea;
    public String industry;
    public String fisrtparty;
    public String bidCompany;
    public String generalContractor;
    public String salesman;
    public String salesTellNo;
    public ArrayList<Long> photoIds = new ArrayList<>();
}
