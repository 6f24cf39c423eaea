package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 删除提醒事项（/reminder/delete 的回复）
 */
public class ReminderDelete extends BaseGet {
}
