package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 新增项目沟通（/customertrack/add 的回复）
 */
public class CustomertrackAdd extends BaseGet {
}
