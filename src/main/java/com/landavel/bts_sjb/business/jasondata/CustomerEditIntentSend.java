/*
 * Holds editable customer fields, with ids, area and birthday boxed so they stay null when unset.
 * sex starts at 1, and custId is a nullable Long.
 */
package com.landavel.bts_sjb.business.jasondata;

public class CustomerEditIntentSend extends JsondataSend {

    public String userId;
    public Long custId;
    public String custName;
    /**
     * Defaults to 1 rather than 0, so an unset sex still sends 1.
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
    public String houseLayout;

    public Long birthday;
    public String phoneNo;

    public Long designerId;
    public Long photoId;

}
