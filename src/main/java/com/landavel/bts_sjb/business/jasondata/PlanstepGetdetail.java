/*
 * Carries one plan step's detail: photos and remarks for its start and its end, a rating, a
 * confirmation signature and the real start and end dates. Start and end photos share one shape, a
 * photo type with its name, a must-upload flag and the photos under it. They are still kept as
 * separate nested classes, so a change to one shape does not reach the other.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /planstep/getdetail.
 */
public class PlanstepGetdetail extends BaseGet {
    public PlanStep planStep;

    public static class PlanStep {
        public List<StartPhoto> startPhotos = new ArrayList<>();
        public String startRemark;
        public List<EndPhoto> endPhotos = new ArrayList<>();
        public String endRemark;
        /**
         * rated and confirm stay null unless the answer fills them.
         */
        public Rated rated;
        public Confirm confirm;
        /**
         * Primitive longs, so a date that is never set defaults to 0 rather than null.
         */
        public long realStartDate;
        public long realEndDate;

        public static class Rated {
            public int star;
            public String remark;
        }

        public static class Confirm {
            public String sign;
        }

        public static class EndPhoto {
            public List<PlanStep.EndPhoto.TypePhoto> typePhotos = new ArrayList<>();
            public String typeName;
            public boolean mustUpload;
            public Long typeId;

            public static class TypePhoto {
                public Long id;
                public String url;
                public String smallurl;
                public String ext;
            }
        }

        public static class StartPhoto {
            public List<PlanStep.StartPhoto.TypePhoto> typePhotos = new ArrayList<>();
            public String typeName;
            public boolean mustUpload;
            public Long typeId;

            public static class TypePhoto {
                public Long id;
                public String url;
                public String smallurl;
                public String ext;
            }
        }
    }
}
