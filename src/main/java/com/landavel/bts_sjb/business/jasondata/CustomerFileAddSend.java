package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

//加入专业云盘
public class CustomerFileAddSend extends JsondataSend {
    /**
     * Unlike most list fields here, filesIds is not initialised and stays null until assigned.
     */
    public long folderId;
    public long custId;
    public String userId;
    public ArrayList<Long> filesIds;
}
