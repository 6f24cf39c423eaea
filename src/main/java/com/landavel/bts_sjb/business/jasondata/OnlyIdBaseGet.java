/*
 * Adds only the saved record's id to BaseGet. The id stays 0 unless the answer sets it.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer that carries only the id of the record it saved.
 */
public class OnlyIdBaseGet extends BaseGet {
    public long id;
}
