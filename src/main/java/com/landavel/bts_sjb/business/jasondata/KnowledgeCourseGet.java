/*
 * Wraps a page of KnowledgeCourse items. The same type parses both course list answers.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /knowledge/getlist and of the public course site's /course/getlist.
 */
public class KnowledgeCourseGet extends BaseGet {
    public ArrayList<KnowledgeCourse> courses = new ArrayList<>();
}
