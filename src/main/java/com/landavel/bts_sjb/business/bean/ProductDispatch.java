/*
 * Holds name lists and id lists for project managers and supervisions, plus type and product type
 * id strings, for a dispatch.
 */
package com.landavel.bts_sjb.business.bean;

import java.util.ArrayList;

/**
 * 物品派发时，需要配置的信息
 */

public class ProductDispatch {
    public ArrayList<String> projectManagers;
    public ArrayList<Long> projectManagerIds;
    public ArrayList<String> supervisions;
    public ArrayList<Long> supervisionIds;
    public String type;
    public String productTypeId;
}
