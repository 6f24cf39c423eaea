/*
 * Each category is a name plus an int id, the same type as the int categoryId field in
 * GetModelListSend.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /troublecode/getcategorylist.
 */
public class GetCategoryList extends BaseGet {
    public List<Category> categoryList = new ArrayList<>();

    public static class Category {
        public String categoryName;
        public int id;
    }
}
