/*
 * Holds six plain project counters with no lists: waiting, started, finished, inspected, qualified
 * and unqualified.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /report/myproject, /report/project.
 */
public class ReportMyproject extends BaseGet {
    public int waitCount;
    public int startCount;
    public int finishCount;
    public int inspecCount;
    public int qualifiedCount;
    public int unqualifiedCount;
}
