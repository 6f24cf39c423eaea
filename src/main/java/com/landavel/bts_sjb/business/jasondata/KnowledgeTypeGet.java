/*
 * Lists course types by id and name. An id is what KnowledgeListSend sends as typeId to filter
 * courses.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of the public course site's /course/gettypes.
 */
public class KnowledgeTypeGet extends BaseGet {
    public ArrayList<Type> types = new ArrayList<>();

    public static class Type {
        public long id;
        public String name;
    }
}
