/*
 * Holds only the exam page url that the server returns.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /knowledge/getexamurl: the page where the user takes the company's exams.
 */
public class KnowledgeExamUrl extends BaseGet {
    public String url;
}
