/*
 * Carries a field sign-in: the user's position as latitude and longitude, the address and place
 * name, the photo ids, the customer and a remark.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求：外勤签到（/employee/thefieldsign）
 */
public class OutsideSignSend extends JsondataSend {
    public String userId;
    public double latitude;
    public double longitude;
    public String addr;
    public String placeName;
    public List<Integer> photos = new ArrayList<>();
    public long custId;
    public String remark;
}
