/*
 * Group entries carry a name and a long id, without function lists. The field is named id here,
 * not moduleId as in HomeFunctions.Module.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 首页分组（/app/getgroup 的回复）
 */
public class HomeGroups extends BaseGet {
    public ArrayList<Module> modules = new ArrayList<>();

    public static class Module {
        public String moduleName;
        public long id;
    }
}
