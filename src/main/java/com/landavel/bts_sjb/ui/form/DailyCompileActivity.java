package com.landavel.bts_sjb.ui.form;

/**
 * 修改自己的日志：DAILY_TYPE 与 ITEM_CODE（日志 id）由列表长按传入，取出和提交都与写日志相同
 */
public class DailyCompileActivity extends DailyAddActivity {
}
