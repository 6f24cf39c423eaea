package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /delivery/confirm.
 */
public class DeliveryConfirm extends BaseGet {
}
