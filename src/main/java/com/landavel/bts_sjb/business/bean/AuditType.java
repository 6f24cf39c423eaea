/*
 * Plain holder for one approval type. The constructor sets name, id and both icons, and showNum
 * starts as an empty string rather than null.
 */
package com.landavel.bts_sjb.business.bean;

/**
 * 审批类型实体：名称、类型编码、图标和待审数量
 */

public class AuditType {
    public String name;
    public int id;
    public int icRes;       //图标
    public int icResSelect; //选中图标
    public String showNum = "";  //待审数量，如 "(3)"

    public AuditType(String name, int id, int icRes, int icResSelect) {
        this.name = name;
        this.id = id;
        this.icRes = icRes;
        this.icResSelect = icResSelect;
    }
}
