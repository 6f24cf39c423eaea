/*
 * Sends a new dispatch for a customer: file ids, a remark, per-template items and per-step
 * details, each naming checker and manager ids.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /prj/dispatchnew.
 */
public class PrjDispatchnewSend extends JsondataSend {
    public String userId;
    public ArrayList<Long> filesIds = new ArrayList<>();
    public List<Item> items = new ArrayList<>();
    public List<Detail> details = new ArrayList<>();
    public Long custId;
    public String remark;

    public static class Detail {
        /**
         * stepId is boxed and may be null; startDate and endDate default to 0 when unset.
         */
        public Long stepId;
        public long startDate;
        public long endDate;
        public List<Long> checkerIds = new ArrayList<>();
        public List<Long> managerIds = new ArrayList<>();
    }

    public static class Item {
        public ArrayList<Long> checkerIds = new ArrayList<>();
        public ArrayList<Long> managerIds = new ArrayList<>();
        public long templateId;
    }
}
