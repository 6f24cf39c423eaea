/*
 * Targets reuse ExpenditureTypeGet.Type, so each entry is just a name and a long id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /expenditure/targetlist.
 */
public class ExpenditureTargetGet extends BaseGet {
    public List<ExpenditureTypeGet.Type> targets = new ArrayList<>();
}
