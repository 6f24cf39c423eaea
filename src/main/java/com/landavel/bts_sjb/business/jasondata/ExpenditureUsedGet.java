package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /expenditure/used.
 */
public class ExpenditureUsedGet extends BaseGet {
    /**
     * The reply is one boolean, used, on top of the fields inherited from BaseGet.
     */
    public boolean used;
}
