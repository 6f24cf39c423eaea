/*
 * Answer that describes one introducer: name, phone, type, work, remark, default fee and the
 * salesman linked to them.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 介绍人详情（/introducer/detail 的回复）
 */
public class IntroducerDetail extends BaseGet {
    public Introducer introducer;

    public static class Introducer {
        public String name;
        public String phoneNo;
        public Type type;
        public String work;
        public String remark;
        /**
         * This is a primitive float, so it reads 0 when the answer has no fee.
         */
        public float defaultFee;
        public Salesman salesman;

        public static class Type {
            public String name;
            public String code;
        }

        public static class Salesman {
            public String name;
            /**
             * This is a boxed id, so it can be null when the answer names no salesman id.
             */
            public Long id;
        }
    }
}
