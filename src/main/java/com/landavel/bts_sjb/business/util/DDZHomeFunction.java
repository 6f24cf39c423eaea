/*
 * Turns a home-page function key into a HomeFunctions.Function that carries a display label and a
 * drawable icon id, for building home-page entries. The one static method creates a new Function
 * on each call and stores the key in it. It then fills programName and programImageSource from a
 * string switch. A null key yields null, while any unmatched key still yields a Function with a
 * placeholder label and a generic icon, so callers only need a null check. No state is kept
 * between calls.
 */
package com.landavel.bts_sjb.business.util;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.HomeFunctions;

public class DDZHomeFunction {
    /**
     * The result depends only on the argument. For example, "C1" gives label 客户管理 with
     * ic_homepage_custommanage, and "Z9" gives 未知功能Z9 with ic_homepage_report. Each call returns a
     * new object, so changing one result does not affect later lookups.
     */
    public static HomeFunctions.Function getFunctionNameAndImage(String functionKey) {
        // The Function is built and the key stored before the null test, so the default branch can
        // append the key to its label. For a null key this object is simply dropped.
        HomeFunctions.Function function = new HomeFunctions.Function();
        function.functionKey = functionKey;
        // This check is required because switching on a null String throws NullPointerException in
        // Java. Returning null here is the only path that produces no Function.
        if (function.functionKey == null) {
            return null;
        }
        // Matching uses String.equals, so keys are exact and case-sensitive: "c1" or "C1 " falls
        // through to default. Every case ends in break, so exactly one label and one icon are
        // assigned. Other fields of Function are not touched here.
        switch (function.functionKey) {
            case "C1":
                function.programName = "客户管理";
                function.programImageSource = R.drawable.ic_homepage_custommanage;
                break;
            case "C8":
                function.programName = "提醒事项";
                function.programImageSource = R.drawable.ic_homepage_messagenotify;
                break;
            case "C7":
                function.programName = "员工签到";
                function.programImageSource = R.drawable.ic_homepage_signin;
                break;
            // C71 is the field-work counterpart of C7, and the two sign-in entries use separate
            // signin and signout drawables.
            case "C71":
                function.programName = "外勤签到";
                function.programImageSource = R.drawable.ic_homepage_signout;
                break;
            case "C2":// 客户跟进
                function.programName = "客户跟进";
                function.programImageSource = R.drawable.ic_homepage_customfollowup;
                break;
            case "W5":
                function.programName = "报销";
                function.programImageSource = R.drawable.ic_reimbursement;
                break;
            case "W4":
                function.programName = "日志管理";
                function.programImageSource = R.drawable.ic_dailylogo;
                break;
            case "C9":
                function.programName = "任务管理";
                function.programImageSource = R.drawable.ic_homepage_task;
                break;
            // The shown label is the short form 积分, not the longer wording in the inline note.
            // Only the assigned string reaches the entry.
            case "W6":// 积分管理
                function.programName = "积分";
                function.programImageSource = R.drawable.ic_home_integral;
                break;
            case "Q1":
                function.programName = "快速报价";
                function.programImageSource = R.drawable.ic_homepage_quote;
                break;
            // The label actually assigned for C101 is 快捷录单, and that string is what the entry
            // carries.
            case "C101":// 快速录单
                function.programName = "快捷录单";
                function.programImageSource = R.drawable.ic_homepage_custom_quick;
                break;
            // W9 reuses ic_homepage_report_money, the same drawable as W33 (合同余款), so these two
            // entries differ only by label.
            case "W9":
                function.programName = "付款管理";
                function.programImageSource = R.drawable.ic_homepage_report_money;
                break;
            case "C102":// 公海客户
                function.programName = "公海客户";
                function.programImageSource = R.drawable.ic_homepage_customer_share;
                break;
            case "W1":// 审批
                function.programName = "业务审批";
                function.programImageSource = R.drawable.ic_homepage_examineapprove;
                break;
            case "C6":
                function.programName = "资源客户";
                function.programImageSource = R.drawable.ic_homepage_customzy;
                break;
            case "C5":
                function.programName = "项目沟通";
                function.programImageSource = R.drawable.ic_homepage_track;
                break;
            case "D1":
                function.programName = "送货管理";
                function.programImageSource = R.drawable.ic_homepage_send;
                break;
            // M01 to M04 are the stock operations: goods in, goods out, material picking and
            // material return. Each has its own storage icon.
            case "M01":// 入库
                function.programName = "入库";
                function.programImageSource = R.drawable.ic_home_storage_scan_into;
                break;
            case "M02":// 出库
                function.programName = "出库";
                function.programImageSource = R.drawable.ic_home_storage_scan_exit;
                break;
            case "M03":// 领料
                function.programName = "领料";
                function.programImageSource = R.drawable.ic_home_storage_picking;
                break;
            case "M04":// 退料
                function.programName = "退料";
                function.programImageSource = R.drawable.ic_home_storage_back;
                break;
            // P1 to P4 cover project work: dispatch, progress, inspection and acceptance, each
            // with a distinct homepage drawable.
            case "P1"://工程派工
                function.programName = "工程派工";
                function.programImageSource = R.drawable.ic_homepage_dispatch;
                break;
            case "P2"://施工进度
                function.programName = "施工进度";
                function.programImageSource = R.drawable.ic_homepage_workplan;
                break;
            case "P3"://施工巡检
                function.programName = "施工巡检";
                function.programImageSource = R.drawable.ic_homepage_workpolling;
                break;
            case "P4"://施工验收
                function.programName = "施工验收";
                function.programImageSource = R.drawable.ic_homepage_checkaccept;
                break;
            // TEST is matched like any other key and borrows ic_knowledge_base. W40 further down
            // uses the separate ic_knowledge_base_2.
            case "TEST":
                function.programName = "测试功能";
                function.programImageSource = R.drawable.ic_knowledge_base;
                break;
            case "O1":
                function.programName = "订货管理";
                function.programImageSource = R.drawable.ic_order_demand;
                break;
            case "O2":
                function.programName = "项目报备";
                function.programImageSource = R.drawable.ic_order_report;
                break;
            // S11 to S20 are the after-sales keys. S19 has no case, so it lands in default with
            // the label 未知功能S19.
            case "S11":
                function.programName = "售后登记";
                function.programImageSource = R.drawable.ic_home_after_edite;
                break;
            case "S12"://售后派工
                function.programName = "售后派工";
                function.programImageSource = R.drawable.ic_home_after_dispatch;
                break;
            case "S13"://售后服务
                function.programName = "售后服务";
                function.programImageSource = R.drawable.ic_hone_after_service;
                break;
            case "S14":
                function.programName = "配件领退";
                function.programImageSource = R.drawable.ic_home_after_apply;
                break;

            case "S15"://配件审批
                function.programName = "配件审批";
                function.programImageSource = R.drawable.ic_after_audit;
                break;
            case "S16":
                function.programName = "我的配件";
                function.programImageSource = R.drawable.ic_after_parts;
                break;
            case "S17"://自购件管理
                function.programName = "自购件管理";
                function.programImageSource = R.drawable.ic_home_after_purchase;
                break;
            case "S18"://配件订购
                function.programName = "配件订购";
                function.programImageSource = R.drawable.ic_hoem_after_order;
                break;
            case "S20"://售后收款
                function.programName = "售后收款";
                function.programImageSource = R.drawable.ic_home_after_receipt;
                break;
            case "W7"://借还款
                function.programName = "借还款";
                function.programImageSource = R.drawable.ic_homepage_repayment;
                break;
            // W21 to W28 all take their icons from the bossboard set. W29 and W30 have no case and
            // fall to default.
            case "W21":
                function.programName = "销售看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_sale;
                break;
            case "W22":
                function.programName = "工程看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_project;
                break;
            case "W23":
                function.programName = "投诉看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_complain;
                break;
            case "W24":
                function.programName = "批发看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_wholesale;
                break;
            case "W25":
                function.programName = "售后看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_after_sale;
                break;
            case "W26":
                function.programName = "余款看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_account_receivable;
                break;
            case "W27":
                function.programName = "保证金";
                function.programImageSource = R.drawable.ic_homepage_bossboard_deposit;
                break;
            case "W28":
                function.programName = "销售排行";
                function.programImageSource = R.drawable.ic_homepage_bossboard_sell;
                break;
            // W31 to W39 use the report icon family. W33 shares its drawable with W9 above.
            case "W31":
                function.programName = "我的销售";
                function.programImageSource = R.drawable.ic_homepage_report_mysale;
                break;
            case "W32":
                function.programName = "我的工程";
                function.programImageSource = R.drawable.ic_homepage_report_myproject;
                break;
            case "W33":
                function.programName = "合同余款";
                function.programImageSource = R.drawable.ic_homepage_report_money;
                break;
            case "W34":
                function.programName = "合同查询";
                function.programImageSource = R.drawable.ic_homepage_report_contract_select;
                break;
            case "W35":
                function.programName = "合同产品";
                function.programImageSource = R.drawable.ic_homepage_report_contract_product;
                break;
            case "W36":
                function.programName = "签到查询";
                function.programImageSource = R.drawable.ic_homepage_report_sign_select;
                break;
            case "W37":
                function.programName = "产品查询";
                function.programImageSource = R.drawable.ic_homepage_report_product_select;
                break;
            case "W38":
                function.programName = "销售统计";
                function.programImageSource = R.drawable.ic_homepage_report_sales_count;
                break;
            case "W39":
                function.programName = "工程案例";
                function.programImageSource = R.drawable.ic_homepage_report_project_case;
                break;
            // K1 and K2 are the only K-prefixed keys, and each has its own knowledge icon.
            case "K1":
                function.programName = "考试";
                function.programImageSource = R.drawable.ic_homepage_knowledge_exam;
                break;
            case "K2":
                function.programName = "公开课";
                function.programImageSource = R.drawable.ic_knowledge_public;
                break;
            case "W40":
                function.programName = "知识库";
                function.programImageSource = R.drawable.ic_knowledge_base_2;
                break;
            case "W41":
                function.programName = "通用审批";
                function.programImageSource = R.drawable.ic_homepage_common_audit;
                break;
            case "W42":
                function.programName = "智能报表";
                function.programImageSource = R.drawable.ic_homepage_intelligence_reports;
                break;
            // An unrecognised key still produces a usable entry. Its label is 未知功能 followed by the
            // raw key, so "X5" gives 未知功能X5. Its icon is the generic ic_homepage_report, which no
            // named case uses.
            default:
                function.programName = "未知功能" + function.functionKey;
                function.programImageSource = R.drawable.ic_homepage_report;
                break;
        }
        // Reached for every non-null key, whether it matched a case or not.
        return function;
    }
}
