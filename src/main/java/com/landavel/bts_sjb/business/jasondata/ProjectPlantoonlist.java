/*
 * Has no fields of its own, and Record is an empty nested class.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * A worker's plan list; the screen keeps its records but does not fetch them yet.
 */
public class ProjectPlantoonlist extends BaseGet {

    public static class Record {
    }
}
