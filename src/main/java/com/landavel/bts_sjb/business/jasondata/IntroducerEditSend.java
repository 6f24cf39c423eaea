/*
 * Request body that creates or changes an introducer, with its type code, work, remark, fee and
 * salesman.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：新增或修改介绍人（/introducer/edit）
 */
public class IntroducerEditSend extends JsondataSend {
    public String userId;
    public long id;
    public String name;
    public String phoneNo;
    public String typeCode;
    public String work;
    public String remark;
    /**
     * defaultFee and salesmanId are boxed, so Gson leaves them out of the JSON while null. The
     * primitive id always goes out.
     */
    public Float defaultFee;
    public Long salesmanId;
}
