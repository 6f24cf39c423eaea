/*
 * Edit request for a decoration project record. id selects it; location is given as city, county
 * and community ids plus period, block, unit and room number; photoIds lists image ids as longs.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

import java.util.ArrayList;

/**
 * Request of /wholesalerprojectparation/decorationedit.
 */
public class DecorationEditSend extends JsondataSend {
    public String userId;
    public String houseType;
    public long id;
    public String custForm;
    public long cityId;
    public long countyId;
    public long communityId;
    public String period;
    public String block;
    public String unit;
    public String roomNo;
    public String addr;
    public String name;
    public String tellNo;
    public ArrayList<Long> photoIds = new ArrayList<>();
}
