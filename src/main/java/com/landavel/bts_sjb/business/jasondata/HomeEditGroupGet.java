/*
 * The reply returns the long moduleId of the group.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 新增、修改或删除首页分组的回复（/app/groupedit、/app/groupdelete）
 */
public class HomeEditGroupGet extends BaseGet {
    public long moduleId;
}
