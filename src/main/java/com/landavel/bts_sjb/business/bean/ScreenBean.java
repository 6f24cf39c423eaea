/*
 * Holds one filter category and its sub-options, with selectPosition marking the option picked
 * from a dropdown. The add methods append an option and return this so calls chain. The getters
 * resolve the picked option and fall back when the position lies past the list.
 */
package com.landavel.bts_sjb.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选条件的实体类
 */

public class ScreenBean implements Serializable {
    public long categoryId; //分类id
    public String categoryName;    //分类名称
    public ArrayList<SubClass> subclass = new ArrayList<>();
    public int selectPosition;  //点击下拉列表中的某项，标记一下position;

    /**
     * Returns the id at selectPosition, or 0 when the list is null or too short; for example,
     * three options with selectPosition 3 give 0.
     */
    public long getSelectId() {
        if (subclass != null && subclass.size() > selectPosition) {
            return subclass.get(selectPosition).id;
        } else {
            return 0;
        }
    }      //根据点击的返回id

    /**
     * Uses the same bounds check as getSelectId, but the fallback is an empty string.
     */
    public String getSelectCode() {
        if (subclass != null && subclass.size() > selectPosition) {
            return subclass.get(selectPosition).code;
        } else {
            return "";
        }
    }     //根据点击的返回code

    //省，市，区，一个类似的列表
    public ScreenBean addSubclass(String name) {
        // Recreates the list if setSubclass left it null, so appending never hits a null list.
        if (subclass == null) {
            subclass = new ArrayList<>();
        }
        SubClass sc = new SubClass();
        sc.name = name;
        subclass.add(sc);
        return this;
    }

    //词典查询，有id，
    public ScreenBean addSubclass(String name, int id) {
        if (subclass == null) {
            subclass = new ArrayList<>();
        }
        SubClass sc = new SubClass();
        sc.name = name;
        sc.id = id;
        subclass.add(sc);
        return this;
    }

    //词典查询，有code
    public ScreenBean addSubclass(String name, String code) {
        if (subclass == null) {
            subclass = new ArrayList<>();
        }
        SubClass sc = new SubClass();
        sc.name = name;
        sc.code = code;
        subclass.add(sc);
        return this;
    }

    public void setSubclass(ArrayList<SubClass> subclass) {
        this.subclass = subclass;
    }

    public static class SubClass implements Serializable {
        public String name;
        public long id;
        public String code;
    }
}
