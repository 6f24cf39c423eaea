/*
 * Each Model carries only a model string, with no id field.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /troublecode/getmodellist.
 */
public class GetModelList extends BaseGet {
    public List<Model> modelList = new ArrayList<>();

    public static class Model {
        public String model;
    }
}
