/*
 * Only two fields are sent: the caller's userId and the int filterRight switch.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：部门人员树（/dept/getpersonneltree），filterRight 为1时只含本人有权查看的人员
 */
public class DeptPersonnelTreeSend extends JsondataSend {
    public String userId;
    public int filterRight;
}
