/*
 * Describes one option of a filter or action list and supplies the fixed option lists as static
 * factories. Each factory builds a new ArrayList on every call, so callers may change the result
 * freely. An option carries either an int code or a string codeString, depending on the
 * constructor, plus a name and an optional drawable id. Customer-type lists are built by
 * customerTypes, which takes labels from DDZTypes and icons from DDZImageResourceIndexer.
 */
package com.landavel.bts_sjb.business.bean;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZImageResourceIndexer;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;

/**
 * 筛选/操作弹窗的一项：编码（整数 code 或文字 codeString）、名称和可选图标；静态方法给出各界面的固定选项
 */
public class CustType {
    public int code;
    public String codeString;
    public String name;
    /**
     * Boxed so that null can mean no icon. Only the three-argument int constructor sets it.
     */
    public Integer iconSrc;     //图标，null 时不显示

    public CustType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public CustType(int code, String name, int iconSrc) {
        this.code = code;
        this.name = name;
        this.iconSrc = iconSrc;
    }

    /**
     * Leaves code at 0, so options from this constructor can be told apart only by codeString.
     */
    public CustType(String codeString, String name) {
        this.codeString = codeString;
        this.name = name;
    }

    // 时间范围，编码同 LineTimehorizonATAView 的默认模式
    public static ArrayList<CustType> getTimeType() {
        // Past periods use negative codes, -1 for last month and -2 for last year, and each sits
        // in the list after its current period.
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(1, "今天"));
        list.add(new CustType(2, "本周"));
        list.add(new CustType(3, "本月"));
        list.add(new CustType(-1, "上月"));
        list.add(new CustType(4, "本季"));
        list.add(new CustType(5, "本年"));
        list.add(new CustType(-2, "上年"));
        return list;
    }

    // 积分规则分类，编码同 IntegralRuleActivity
    public static ArrayList<CustType> getIntegralRuleType() {
        // Codes are not list positions: the second entry has code 4 and the third code 5.
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(0, "全部"));
        list.add(new CustType(4, "行为积分"));
        list.add(new CustType(5, "项目积分"));
        return list;
    }

    // 解码客户状态，-3 为全部
    public static ArrayList<CustType> getLstCustTypeDecode() {
        // Here -3 is the all entry, because -1 and -2 are real states in this list, unlike the
        // lists where -1 means all.
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(-3, "全部"));
        list.add(new CustType(0, "登录中"));
        list.add(new CustType(1, "登录成功"));
        list.add(new CustType(2, "签约成功"));
        list.add(new CustType(-1, "登录失败"));
        list.add(new CustType(-2, "丢单"));
        return list;
    }

    // 售后选产品的范围
    public static ArrayList<CustType> getProductType() {
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(0, "全部产品"));
        list.add(new CustType(1, "客户已购产品"));
        return list;
    }

    // 巡检客户：-1 全部，0 未巡检（按派工时间排），1 已巡检（按巡检时间排）
    public static ArrayList<CustType> getLstCustTypeInsPecNew() {
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(-1, "全部"));
        list.add(new CustType(0, "未巡检"));
        list.add(new CustType(1, "已巡检"));
        return list;
    }

    // 任务列表，编码即 TaskListActivity 中 fragment 的序号
    public static ArrayList<CustType> getLstCustTypeTaskSelect() {
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(0, "未完成的任务"));
        list.add(new CustType(1, "已完成的任务"));
        list.add(new CustType(2, "我创建的任务"));
        return list;
    }

    // 工作计划选客户：全部和工程阶段的客户类型
    public static ArrayList<CustType> getLstCustTypeWorkPlanSelect() {
        return customerTypes(DDZTypes.CUSTOMERTYPE_DKG, DDZTypes.CUSTOMERTYPE_SGZ, DDZTypes.CUSTOMERTYPE_YWG);
    }

    // 客户管理：全部和各客户类型
    public static ArrayList<CustType> getLstCustTypeSelect() {
        return customerTypes(DDZTypes.CUSTOMERTYPE_ZY, DDZTypes.CUSTOMERTYPE_YX, DDZTypes.CUSTOMERTYPE_QY,
                DDZTypes.CUSTOMERTYPE_DKG, DDZTypes.CUSTOMERTYPE_SGZ, DDZTypes.CUSTOMERTYPE_YWG, DDZTypes.CUSTOMERTYPE_DD);
    }

    // 售后处理（有重新派工权限 S19）
    public static ArrayList<CustType> getAfterDeal() {
        // Re-dispatch gets code 0 and goes first. The rest is copied from
        // getAfterDealNoPermission, so the two lists share codes 1 to 6 and differ only by this
        // entry.
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(0, "重新派工", R.drawable.ic_after_dispatch));
        list.addAll(getAfterDealNoPermission());
        return list;
    }

    // 售后处理，编码见 AfterServiceCompailActivity
    public static ArrayList<CustType> getAfterDealNoPermission() {
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(1, "无法完成", R.drawable.ic_common_redcircle));
        list.add(new CustType(2, "延期处理", R.drawable.ic_after_edit));
        list.add(new CustType(3, "处理完成", R.drawable.ic_common_selected));
        list.add(new CustType(4, "阶段完成", R.drawable.ic_common_selected2));
        list.add(new CustType(5, "作废", R.drawable.ic_common_minu));
        list.add(new CustType(6, "报价处理", R.drawable.ic_quote_icon));
        return list;
    }

    /**
     * Always starts with the all-customers entry at -1, then adds one entry per argument in the
     * given order. For example, the three work-plan types give a list of four. A type repeated in
     * the arguments is listed twice.
     */
    private static ArrayList<CustType> customerTypes(int... types) {
        ArrayList<CustType> list = new ArrayList<>();
        list.add(new CustType(-1, "全部客户", R.drawable.ic_common_customtypeicon_all));
        for (int type : types) {
            list.add(new CustType(type, DDZTypes.getStrCustomerType(type), DDZImageResourceIndexer.getCustTypeImgResource(type)));
        }
        return list;
    }
}
