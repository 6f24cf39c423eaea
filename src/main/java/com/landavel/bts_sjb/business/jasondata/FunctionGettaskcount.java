/*
 * Each Function pairs an int functionId with its int taskCount. The list starts empty rather than
 * null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 各功能的待办数（/function/gettaskcount 的回复）
 */
public class FunctionGettaskcount extends BaseGet {
    public ArrayList<Function> functions = new ArrayList<>();

    public static class Function {
        public int functionId;
        public int taskCount;
    }
}
