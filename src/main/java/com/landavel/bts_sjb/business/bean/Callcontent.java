/*
 * Plain data holder with three public string fields and no logic.
 */
package com.landavel.bts_sjb.business.bean;

/**
 * 可拨打的联系人：标题、姓名和电话（多人时以逗号分隔，姓名与电话一一对应）
 */

public class Callcontent {
    public String title;
    public String name;
    public String phone;
}
