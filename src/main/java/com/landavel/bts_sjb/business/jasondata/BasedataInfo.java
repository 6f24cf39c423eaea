/*
 * Holds, on the screen side, a type number and name paired with the options loaded for that type.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 界面上缓存的一类基础数据（类别号、名称和从 /basedata/get 取回的选项）
 */
public class BasedataInfo {

    public static class BasedataType {
        public int type;
        public String name;
        /**
         * Starts empty. setDatas stores the passed reference without copying it, and getDatas
         * returns that same list, so callers share one list.
         */
        private ArrayList<BasedataGet.Data> datas = new ArrayList<>();

        public BasedataType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public ArrayList<BasedataGet.Data> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<BasedataGet.Data> datas) {
            this.datas = datas;
        }
    }
}
