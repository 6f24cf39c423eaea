/*
 * Home screen answer: modules in order, each with its functions and a pending count per function.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 首页分组和功能（带待办数）（/app/gethomefunction 的回复）
 */
public class MainHomeFunctions extends BaseGet {
    public ArrayList<Module> modules = new ArrayList<>();

    public static class Function {
        public String functionKey;
        public String programName;
        /**
         * This is a boxed image source, so it is null when the answer gives none.
         */
        public Integer programImageSource;
        public int messageSum;
    }

    public static class Module {
        public String moduleName;
        public ArrayList<Function> functions = new ArrayList<>();
    }
}
