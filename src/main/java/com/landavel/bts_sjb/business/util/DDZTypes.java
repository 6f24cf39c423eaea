/*
 * Defines integer codes for sales categories, project stages, program modules, warranty, urgency,
 * report periods, customer stages, plan-step and acceptance statuses, inspection flags, upload
 * kinds and customer display types. A set of stateless static switch helpers turns some of these
 * codes into a Chinese label, a message-type number, a drawable resource ID or a color resource
 * ID. The helpers share no state and can be called in any order. Codes that no switch covers fall
 * through to an empty string, to 0, or to a default resource.
 */
package com.landavel.bts_sjb.business.util;

import android.support.annotation.ColorRes;

import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts_sjb.R;

public class DDZTypes {

    /**
     * The true/false values are 1 and 2 rather than 0 and 1, so a 0 field matches neither
     * constant.
     */
    public static final int JUDGE_INT_FALSE = 1;           // 枚举低1
    public static final int JUDGE_INT_TRUE = 2;           // 枚举高1

    /**
     * Sales category codes 1 to 5. They overlap numerically with the customer-type and
     * project-type codes below, so the same number means different things depending on which set a
     * field uses.
     */
    public static final int MYSALE_TYPE_ZY = 1;           // 我的销售类型 资源
    public static final int MYSALE_TYPE_YX = 2;           // 我的销售类型 意向
    public static final int MYSALE_TYPE_DD = 3;           // 我的销售类型 订单
    public static final int MYSALE_TYPE_CONTRACT = 4;           // 我的销售类型 合同
    public static final int MYSALE_TYPE_TS = 5;           // 我的销售类型 投诉

    /**
     * Project list filters. Codes 4 to 6 select all, passed and failed inspections, and 1 to 3
     * select by construction stage.
     */
    public static final int MYPROJECT_TYPE_DKG = 1;           // 我的项目类型 待开工
    public static final int MYPROJECT_TYPE_SGZ = 2;           // 我的项目类型 施工中
    public static final int MYPROJECT_TYPE_WG = 3;           // 我的项目类型 完工
    public static final int MYPROJECT_TYPE_XJ = 4;           // 我的项目类型 所有巡检
    public static final int MYPROJECT_TYPE_XJHG = 5;           // 我的项目类型 合格巡检
    public static final int MYPROJECT_TYPE_XJBHG = 6;           // 我的项目类型 不合格巡检


    /**
     * Program module IDs. 20 is skipped, and 31 to 33 form a separate range. Only IDs 1 to 10 have
     * a mapping in `getDDZProgramNameForMessageNotify`.
     */
    public static final int DDZPROGRAM_SIGNIN = 1;          //签到
    public static final int DDZPROGRAM_MESSAGENOTIFY = 2;          // 消息通知
    public static final int DDZPROGRAM_CUSTOMERMANAGE = 3;          // 客户管理
    public static final int DDZPROGRAM_TRACK = 4;          // 行动计划
    public static final int DDZPROGRAM_AUDIT = 5;          // 审核
    public static final int DDZPROGRAM_DISPATCH = 6;          // 项目派发
    public static final int DDZPROGRAM_WORKPLAN = 7;          // 工作计划
    public static final int DDZPROGRAM_INSPECTION = 8;          // 巡检
    public static final int DDZPROGRAM_ACCEPTANCE = 9;          // 验收
    public static final int DDZPROGRAM_BOSSBOARD = 10;          // 老板仪表盘
    public static final int DDZPROGRAM_REPORT = 11;          // 报表统计
    public static final int DDZPROGRAM_DAILY = 12;          // 日常工作
    public static final int DDZPROGRAM_AFTER= 13;          // 售后管理
    public static final int DDZPROGRAM_QUOTE= 14;          // 报价管理
    public static final int DDZPROGRAM_SEND= 15;          // 打包管理
    public static final int DDZPROGRAM_ORDER= 16;          // 订货管理
    public static final int DDZPROGRAM_DECORADE= 17;          // 衡易装
    public static final int DDZPROGRAM_OUTSIGN= 18;          // 外呼
    public static final int DDZPROGRAM_FOLLOWUP= 19;          // 客户关注
    public static final int DDZPROGRAM_TASK= 21;          // 我的任务


    public static final int DDZPROGRAM_CUSTOMERZY= 31;     // 客户转移资源
    public static final int DDZPROGRAM_CUSTOMERZY_SHARE= 32;        // 客户共享资源
    public static final int DDZPROGRAM_CUSTOMER_QUICK= 33;        // 客户快速记录


    /**
     * Warranty codes 0 to 3. `getGuaranteeType` has no case for 0, so GUARANTEE_0 yields an empty
     * string, the same as an unknown code.
     */
    public static final int GUARANTEE_0 = 0;           // 保修类型 无
    public static final int GUARANTEE_1 = 1;           // 保修类型 保内结费
    public static final int GUARANTEE_2 = 2;           // 保修类型 保外收费
    public static final int GUARANTEE_3 = 3;           // 保修类型 内部扣费

    /**
     * Urgency codes 0 to 2, all of which `getUrgencyType` maps to a label.
     */
    public static final int URGENCY_0 = 0;           // 紧急程度 一般
    public static final int URGENCY_1 = 1;           // 紧急程度 紧急
    public static final int URGENCY_2 = 2;           // 紧急程度 投诉

    public static final int DAILYTYPE_DAY = 1;           // 日常工作 日报
    public static final int DAILYTYPE_WEEK = 2;           // 日常工作 周报
    public static final int DAILYTYPE_MONTH = 3;           // 日常工作 月报


    /**
     * Customer stage codes 1 to 6, plus 0 for a lost order and 9 below. `getStrCustomerType`
     * labels 0 to 6, and 9 falls to its empty default.
     */
    public static final int CUSTOMERTYPE_ZY = 1;           // 简易客户 资源
    public static final int CUSTOMERTYPE_YX = 2;           // 简易客户 意向
    public static final int CUSTOMERTYPE_QY = 3;           // 简易客户 签约
    public static final int CUSTOMERTYPE_DKG = 4;           // 简易客户 待开工
    public static final int CUSTOMERTYPE_SGZ = 5;           // 简易客户 施工中
    public static final int CUSTOMERTYPE_YWG = 6;           // 简易客户 已完工


    public static final int CUSTOMERTYPE_DD = 0;           // 简易客户 丢单


    public static final int CUSTOMERTYPE_WB = 9;           // 简易客户 维保

    /**
     * Plan-step statuses. Negative values are the waiting states, and 0 to 3 run from
     * all-unfinished to finished.
     */
    public static final int PLANSTEP_STATUS_QZWWC = 0;           // 未开工状态 全部未完成
    public static final int PLANSTEP_STATUS_DKG = 1;           // 未开工状态 待开工
    public static final int PLANSTEP_STATUS_YKG = 2;           // 未开工状态 已开工
    public static final int PLANSTEP_STATUS_YWG = 3;           // 未开工状态 已完工
    public static final int PLANSTEP_STATUS_DKHQR = -2;           // 未开工状态 待客户确认
    public static final int PLANSTEP_STATUS_DPG = -1;           // 未开工状态 待派工
    public static final int PLANSTEP_STATUS_DFK = -3;           // 未开工状态 待付款
    public static final int PLANSTEP_STATUS_DYS = -4;           // 未开工状态 待验收


    /**
     * Acceptance workflow codes. The negative values come before approval, and 20 marks
     * completion. `getAcceptanceStatus` has no label for OUTED (3), while
     * `getAcceptanceStatusColorResId` does give it a color.
     */
    public static final int ACCEPTANCE_CUSTOMER_STATUS_REJECT = -1;           // 验收流程 被驳回
    public static final int ACCEPTANCE_CUSTOMER_STATUS_NEW = -2;           // 验收流程 新增
    public static final int ACCEPTANCE_CUSTOMER_STATUS_WAIT = 0;           // 验收流程 待审批
    public static final int ACCEPTANCE_CUSTOMER_STATUS_DOING = 1;           // 验收流程 审批中
    public static final int ACCEPTANCE_CUSTOMER_STATUS_OK = 2;           // 验收流程 已审核
    public static final int ACCEPTANCE_CUSTOMER_STATUS_OUTED = 3;           // 验收流程 已开票
    public static final int ACCEPTANCE_CUSTOMER_STATUS_YWC = 20;           // 验收流程 已完成

    /**
     * Inspection rectification page modes. Values 1 and 2 hide failed items and 3 shows them.
     */
    public static final int INSPECTION_REFORM_OK =1;    //不合格进入整改页面不显示不合格
    public static final int INSPECTION_REFORM_CONTINUE=2;       //不合格进入整改页面不显示不合格
    public static final int INSPECTION_REFORM_CHECKOK=3;   //整改页面显示不合格

    public static final int INSPECTION_REFORMFLAG_SHOWOK=1;       //本地状态字段显示不合格
    public static final int INSPECTION_REFORMFLAG_SHOWCHECK =2;   //本地状态字段 显示检测内容

    /**
     * Upload selectors. -1 means every kind, 1 to 6 pick a single image category, and 101 is kept
     * apart for the separately checked composed-image upload.
     */
    public static final int APP_UPLOAD_PARAM_ALL = -1;        //所有都进行上传
    public static final int APP_UPLOAD_PARAM_SGJD = 1;        //上传 施工阶段 图片
    public static final int APP_UPLOAD_PARAM_SGXJ = 2;        //上传 现场巡检 图片
    public static final int APP_UPLOAD_PARAM_SHWG = 3;        //上传 审核完工 图片
    public static final int APP_UPLOAD_PARAM_SHQR = 4;        //上传 客户确认 图片
    public static final int APP_UPLOAD_PARAM_WQQD = 5;        //上传 完全签单 图片
    public static final int APP_UPLOAD_PARAM_KHGJ = 6;        //上传 客户跟进 图片

    public static final int APP_UPLOAD_IMAGES = 101;        //上传 图片这个参数只用于 图片合成单独上传单独判断

    /**
     * Customer display types 1 to 6, used as plain ints. No helper here translates them.
     */
    public static final int CLIENTSHOWTYPE_ZYK = 1;        //客户类型为 资源
    public static final int CLIENTSHOWTYPE_BASE = 2;        //客户类型为 基础
    public static final int CLIENTSHOWTYPE_GC = 3;        //客户类型为 工程
    public static final int CLIENTSHOWTYPE_DD = 4;        //客户类型为 订单
    public static final int CLIENTSHOWTYPE_AL = 5;        //客户类型为 案例
    public static final int CLIENTSHOWTYPE_GHK = 6;        //客户类型为 干货库

    // 根据status获取客户阶段赛选类型字符串
    public static String getStrCustomerType(int type) {
        // Maps a customer stage code to its label. For example, 5 gives "施工中" and 0 gives "丢单".
        // CUSTOMERTYPE_WB (9) and any other value return an empty string.
        switch (type)
        {
            case DDZTypes.CUSTOMERTYPE_ZY:
                return "资源";
            case DDZTypes.CUSTOMERTYPE_YX:
                return "意向";
            case DDZTypes.CUSTOMERTYPE_QY:
                return "签约";
            case DDZTypes.CUSTOMERTYPE_DKG:
                return "待开工";
            case DDZTypes.CUSTOMERTYPE_SGZ:
                return "施工中";
            case DDZTypes.CUSTOMERTYPE_YWG:
                return "已完工";
            case DDZTypes.CUSTOMERTYPE_DD:
                return "丢单";
            default:
                return "";
        }
    }

    // 根据程序名称ID 获取message的类型 （主要服务于message 前台获取 类型）
    public static int getDDZProgramNameForMessageNotify(int programName) {
        // Translates a program ID into a message type number that is not sequential. For example,
        // DDZPROGRAM_WORKPLAN (7) gives 2 and DDZPROGRAM_INSPECTION (8) gives 21. IDs from 11
        // upward, including 19, 21 and 31 to 33, all return 0.
        switch (programName) {
            case DDZTypes.DDZPROGRAM_SIGNIN:
                return 4;
            case DDZTypes.DDZPROGRAM_MESSAGENOTIFY:
                return 5;
            case DDZTypes.DDZPROGRAM_CUSTOMERMANAGE:
                return 6;
            case DDZTypes.DDZPROGRAM_TRACK:
                return 7;
            case DDZTypes.DDZPROGRAM_AUDIT:
                return 8;
            case DDZTypes.DDZPROGRAM_DISPATCH:
                return 9;
            case DDZTypes.DDZPROGRAM_WORKPLAN:
                return 2;
            case DDZTypes.DDZPROGRAM_INSPECTION:
                return 21;
            case DDZTypes.DDZPROGRAM_ACCEPTANCE:
                return 12;
            case DDZTypes.DDZPROGRAM_BOSSBOARD:
                return 15;
            default:
                return 0;
        }
    }

    // 根据日常工作类型 返回日报/周报/月报字符串
    public static String getStrDailyType(int type) {
        // Maps 1, 2 and 3 to the daily, weekly and monthly report labels. Any other value returns
        // an empty string.
        switch (type) {
            case DDZTypes.DAILYTYPE_DAY:
                return "日报";
            case DDZTypes.DAILYTYPE_WEEK:
                return "周报";
            case DDZTypes.DAILYTYPE_MONTH:
                return "月报";
            default:
                return "";
        }
    }

    // 根据保修类型 返回保修类型字符串
    public static String getGuaranteeType(int guarantee) {
        // Only codes 1 to 3 have labels. GUARANTEE_0 and unknown codes both return an empty
        // string, so callers cannot tell them apart from the result.
        switch (guarantee) {
            case DDZTypes.GUARANTEE_1:
                return "保内结费";
            case DDZTypes.GUARANTEE_2:
                return "保外收费";
            case DDZTypes.GUARANTEE_3:
                return "内部扣费";
            default:
                return "";
        }
    }

    // 根据紧急程度 返回紧急程度类型
    public static String getUrgencyType(int urgency) {
        // Each of the three urgency codes has a label. The order of the cases does not affect the
        // result.
        switch (urgency) {

            case DDZTypes.URGENCY_1:
                return "紧急";
            case DDZTypes.URGENCY_2:
                return "投诉";
            case DDZTypes.URGENCY_0:
                return "一般";
            default:
                return "";
        }
    }

    // 根据状态获得验收状态字符串
    public static String getAcceptanceStatus(int planStepStatus) {
        // With no default branch, an unmatched value, including ACCEPTANCE_CUSTOMER_STATUS_OUTED
        // (3), leaves the switch and reaches the empty-string return after it.
        switch (planStepStatus) {
            case DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_NEW:
                return "新增";
            case DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT:
                return "被驳回";
            case DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_DOING:
                return "审批中";
            case DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_OK:
                return "已审核";
            case DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_WAIT:
                return "待审批";
            case DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_YWC:
                return "已完成";
        }
        return "";
    }

    // 获取后缀名图标
    public static int getExtIc(String ext) {
        // This guard must come first, because a switch on a null String throws
        // NullPointerException. A null or empty extension returns 0.
        if (ATAStringUtils.isNullOrEmpty(ext))
        {
            return 0;
        }

        // The String switch is exact and case-sensitive, and it expects the extension without a
        // dot. "JPG" and ".pdf" both fall to the default "other" icon.
        switch (ext)
        {

            // Image and video extensions return 0, the same as empty input. 0 is never a valid
            // Android resource ID, so these types get no document icon.
            case "jpg":
            case "png":
            case "jpeg":
            case "gif":
            case "bmp":
                return 0;
            case "mp4":
                return 0;
            case "doc":
            case "docx":
                return R.drawable.ic_common_datum_word;
            case "mp3":
            case "aac":
            case "wav":
                return R.drawable.ic_record_finish;
            case "xls":
            case "xlsx":
                return R.drawable.ic_common_datum_excel;
            case "ppt":
            case "pptx":
                return R.drawable.ic_common_datum_ppt;
            case "pdf":
                return R.drawable.ic_common_datum_pdf;
            case "txt":
                return R.drawable.ic_common_datum_txt;
            case "dwg":
            case "dws":
            case "dwt":
            case "dxf":
                return R.drawable.ic_common_datum_cad;
            case "ksbj":
                return R.drawable.ic_quote_icon;
            default:
                return R.drawable.ic_common_datum_other;
        }
    }

    // 根据验收状态 获得颜色ID
    @ColorRes
    public static int getAcceptanceStatusColorResId(int planStepStatus) {
        // Green covers both pending states (WAIT and DOING) through a shared branch. OK, OUTED and
        // YWC share red, and unknown statuses also end up red through the return after the switch.
        switch (planStepStatus) {
            case ACCEPTANCE_CUSTOMER_STATUS_REJECT:
                return R.color.assist_blue;
            case ACCEPTANCE_CUSTOMER_STATUS_NEW:
                return R.color.type_dwg;
            case ACCEPTANCE_CUSTOMER_STATUS_WAIT:
            case ACCEPTANCE_CUSTOMER_STATUS_DOING:
                return R.color.assist_green2;
            case ACCEPTANCE_CUSTOMER_STATUS_OK:
            case ACCEPTANCE_CUSTOMER_STATUS_OUTED:
            case ACCEPTANCE_CUSTOMER_STATUS_YWC:
                return R.color.base_red;
        }
        return R.color.base_red;
    }

    // 根据出货状态 获得出货状态字符串
    public static String getStockOutString(int state) {
        // Maps stock-out states -1 to 3 to labels, for example 1 gives "送货中". Any other state
        // returns an empty string.
        switch (state) {
            case -1:
                return "退回";
            case 0:
                return "未出库";
            case 1:
                return "送货中";
            case 2:
                return "已送达";
            case 3:
                return "已出库";
        }
        return "";
    }

    // 根据出货状态 获得出货状态颜色ID
    public static int getStockOutColor(int state) {
        // Several states share colors: 1 and 3 both return assist_green, and -1 returns
        // assist_green2, the same as the default branch for unknown states.
        switch (state) {
            case -1:
                return R.color.assist_green2;
            case 0:
                return R.color.type_ywg;
            case 1:
                return R.color.assist_green;
            case 2:
                return R.color.base_red;
            case 3:
                return R.color.assist_green;
            default:
                return R.color.assist_green2;
        }
    }


}
