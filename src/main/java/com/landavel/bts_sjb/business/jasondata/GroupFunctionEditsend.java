/*
 * functionKeys is a list of string keys for the group named by moduleId. It starts as an empty
 * list rather than null.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 请求：设置分组里的功能（/app/groupfunctioneditor）
 */
public class GroupFunctionEditsend extends JsondataSend {
    public String userId;
    public long moduleId;
    public ArrayList<String> functionKeys = new ArrayList<>();
}
