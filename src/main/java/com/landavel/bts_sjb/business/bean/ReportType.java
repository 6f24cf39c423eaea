/*
 * Describes one report entry: display name, id, a colored and a gray icon resource, an associated
 * Class and a message count.
 */
package com.landavel.bts_sjb.business.bean;

/**
 * 报表类型实体
 */

public class ReportType {
    public String name;
    public int id;
    public int icRes;    //图标颜色
    public int icResGray;    //图标灰色
    public Class activityClass;
    public int messageCount;   //消息个数

    /**
     * Leaves messageCount at its default of 0; the second constructor sets it explicitly.
     */
    public ReportType(String name, int id, int icRes, int icResGray, Class activityClass) {
        this.name = name;
        this.id = id;
        this.icRes = icRes;
        this.icResGray = icResGray;
        this.activityClass = activityClass;
    }

    public ReportType(String name, int id, int icRes, int icResGray, Class activityClass, int messageCount) {
        this.name = name;
        this.id = id;
        this.icRes = icRes;
        this.icResGray = icResGray;
        this.activityClass = activityClass;
        this.messageCount = messageCount;
    }
}
