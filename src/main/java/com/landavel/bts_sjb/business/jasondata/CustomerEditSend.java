/*
 * Holds the same kind of editable customer fields as CustomerEditIntentSend, adding custNo,
 * brandCode, model, linkMan, prompt and otherAddr. Boxed fields stay null when unset, and sex
 * starts at 1.
 */
package com.landavel.bts_sjb.business.jasondata;

public class CustomerEditSend extends JsondataSend {

    public String userId;
    public Long custId;
    public String custNo;
    public String custName;
    /**
     * Starts at 1, the same default as in CustomerEditIntentSend.
     */
    public int sex = 1;
    public String profession;
    public String custFrom;
    public Long cityId;
    public Long countyId;
    public Float area;
    public Long communityId;
    public String unit;
    public String block;
    public String houseType;
    public String telNo;

    public String roomNo;
    public String remark;
    public String brandCode;
    public String model;
    public String houseLayout;

    public Long birthday;
    public String linkMan;
    public String phoneNo;
    public String prompt;
    public String otherAddr;

    public Long designerId;
    public Long photoId;

}
