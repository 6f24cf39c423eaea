/*
 * Plain holder with no logic. Its long date fields start at 0, not -1, until a caller assigns
 * them.
 */
package com.landavel.bts_sjb.business.bean;

/**
 * 派工计划步骤的显示数据，日期为毫秒，-1 表示未设置
 */

public class DisPatchPlanShow {
    public String name;
    public long startData;      //要求开工
    public long endData;        //要求完工
    public long realStartDate;  //实际开工
    public long realEndDate;    //实际完工
    public String empName;      //负责人
    public String remark;
    public int status;
    public boolean canTurn;     //可否转派
}
