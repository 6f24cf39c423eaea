package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 提醒事项完成或延期的回复（/reminder/finish、/reminder/delay）
 */
public class ReminderFinish extends BaseGet {
}
