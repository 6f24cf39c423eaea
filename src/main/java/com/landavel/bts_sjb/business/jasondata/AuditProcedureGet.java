/*
 * Holds the approval steps of one document in the list order of the answer. Each step's status is
 * an int code and its time is a long.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer with the approval steps of one document; GetApprovalProcessUtil hands the processes to
 * ApprovalProcessView.
 */
public class AuditProcedureGet extends BaseGet {
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<Process> processes = new ArrayList<>();

    /**
     * One approval step: who handled it, the result, the opinion and when.
     */
    public static class Process {
        public String userName;
        public int status;
        public String opinion;
        public long time;
    }
}
