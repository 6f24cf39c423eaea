/*
 * Type, a name plus a long id, is shared by the target list, the expense list and the detail
 * reply.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /expenditure/typelist.
 */
public class ExpenditureTypeGet extends BaseGet {
    public List<Type> types = new ArrayList<>();

    public static class Type {
        public String name;
        public long id;
    }
}
