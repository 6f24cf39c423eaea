/*
 * Lists a customer's changes with id, code, time, money and a status name for display.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 客户的合同增减单（/productchange/getlist 的回复）；canEdit 表示服务器允许修改（如被驳回）
 */
public class ProductChangeGetList extends BaseGet {
    public ArrayList<ProductChange> productchanges = new ArrayList<>();

    public static class ProductChange {
        public long id;
        public String code;
        public long chgTime;
        /**
         * A float, unlike the BigDecimal money in the detail answer.
         */
        public float money;
        public String statusName;
        public boolean canEdit;
    }
}
