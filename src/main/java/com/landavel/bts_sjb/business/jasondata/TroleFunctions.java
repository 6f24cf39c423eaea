/*
 * Holds modules, each with a name, a boolean check and its functions. A function has a key and an
 * int check, so the two check fields differ in type.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 角色可用的功能（/app/getrolefunction 的回复）
 */
public class TroleFunctions extends BaseGet {
    public ArrayList<Module> modules = new ArrayList<>();

    public static class Function {
        public String functionKey;
        public int check;
    }

    public static class Module {
        public String moduleName;
        public ArrayList<Function> functions = new ArrayList<>();
        public boolean check;
    }
}
