/*
 * Holds two string lists, the rights and the help document URLs, both starting empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 当前用户的权限和各权限的帮助地址（/basedata/getrights 的回复）
 */
public class BasedataGetrights extends BaseGet {
    public ArrayList<String> rights = new ArrayList<>();
    public ArrayList<String> docUrls = new ArrayList<>();
}
