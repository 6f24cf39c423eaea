/*
 * Plain holder for one operation cell: its label, the icons for allowed and denied states, the
 * Activity class it opens, and the permission code that is checked against lstRight.
 */
package com.landavel.bts_sjb.ui.adapter;

/**
 * 客户操作宫格中的一项：名称、有权限和无权限时的图标、打开的界面和对应的权限码
 */
public class CustomerOperateType {
    public String name;
    public int icRes;
    public int icResGray;
    public Class<?> activityClass;
    public String right;

    public CustomerOperateType(String name, int icRes, int icResGray, Class<?> activityClass, String right) {
        this.name = name;
        this.icRes = icRes;
        this.icResGray = icResGray;
        this.activityClass = activityClass;
        this.right = right;
    }
}
