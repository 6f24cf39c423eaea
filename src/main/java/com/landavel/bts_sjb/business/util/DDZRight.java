/*
 * Defines permission codes as string constants, plus a holder whose `rights` list is filled with
 * the codes a user has and then queried through `checkRight`. Codes are grouped by a letter
 * prefix: C for customer functions, S for after-sales, P for projects, W for audit, dashboard,
 * report and daily work, O for ordering, D for delivery, Q for quotes, K for exams and M for
 * storage. The only state is the `rights` list. It starts empty, so a new instance grants nothing
 * until codes are added to it. Matching compares whole strings, so the numeric nesting visible in
 * the codes grants nothing by itself.
 */
package com.landavel.bts_sjb.business.util;

import java.util.ArrayList;

/*
* 权限类
* */
public class DDZRight {
    /**
     * Customer-function codes. `checkRight` compares whole strings, so holding "C1" does not grant
     * "C11", and holding "C6" grants neither "C61" nor "C62". Each sub-code has to be present in
     * `rights` by itself.
     */
    public static final String RIGHY_CUSTOMER_FILEDATA = "C50";  //客户资料
    public static final String RIGHY_CUSTOMER_CONTACTMSG = "C49";  //联系信息
    public static final String RIGHT_CUSTOMER_CONTRACTDETAIL = "C41";  //合同信息
    public static final String RIGHT_CUSTOMER_PREPAYMENTDETAIL = "C40";  //预付款信息
    public static final String RIGHT_CUSTOMER_PAYMENTDETAIL = "C42";  //付款信息.
    public static final String RIGHT_CUSTOMER_SOLUTIONDETAIL = "C43";  //解决方案
    public static final String RIGHT_CUSTOMER_PRICEDETAIL = "C44";  //报价
    public static final String RIGHT_CUSTOMER_WORKPLANDETAIL = "C45";  //任务计划
    public static final String RIGHT_CUSTOMER_INSPECTIONDETAIL = "C46";  //项目巡检
    public static final String RIGHT_CUSTOMER_ACCEPTANCEDETAIL = "C47";  //项目验收
    public static final String RIGHT_CUSTOMER_EVALUATEDETAIL = "C48";  //满意度评价
    public static final String RIGHT_CUSTOMER_OPERATE = "C3";   //客户操作
    public static final String RIGHT_CUSTOMER_MANAGE = "C1";    //客户管理
    public static final String RIGHT_CUSTOMER_FOLLOWUP = "C2";  //客户跟进
    public static final String RIGHT_CUSTOMER_MANAGE_ADD = "C11";   //客户添加
    public static final String RIGHT_CUSTOMER_DETAIL = "C4";    //客户详情
    public static final String RIGHT_CUSTOMER_ZYCUSTOMER_ALLOT = "C62"; //资源客户分配转移
    public static final String RIGHT_CUSTOMER_ZYCUSTOMER_ADD = "C61";   //资源客户添加
    public static final String RIGHT_CUSTOMER_ZYCUSTOMER = "C6";    //资源客户
    public static final String RIGHT_CUSTOMER_TRACK = "C5";     //行动计划
    public static final String RIGHT_CUSTOMER_SIGNIN = "C7";    //客户签到

    /**
     * Further customer codes. The lookup matches by value, so the order and grouping of these
     * declarations has no effect on any check.
     */
    public static final String RIGHT_CUSTOMER_CONTRACT_PRODUCT ="C52";  //合同商品管理
    public static final String RIGHT_CUSTOMER_INVOICE_INFO ="C53"; //开票信息
    public static final String RIGHT_CUSTOMER_AFTER_SERVICE ="C54"; //售后管理
    public static final String RIGHT_CUSTOMER_FILEDATA_EDIT ="C51";    //客户资料编辑

    /**
     * Three-digit codes such as "C404" are different strings from "C40" and "C4". A list that
     * holds only "C40" returns false when asked for this code.
     */
    public static final String RIGHT_CUSTOMER_INTENTPRODUCT ="C404";    //意向产品录入


    public static final String RIGHT_CUSTOMER_QUICK ="C101";    //快速记录
    public static final String RIGHT_CUSTOMER_SHARE ="C102";    //客户分享

    /**
     * "C71" is matched on its own value and is not reached through "C7".
     */
    public static final String RIGHT_CUSTOMER_OUTSIGNIN ="C71";     //外呼记录

    public static final String RIGHT_CUSTOMER_TASK = "C9";     //待办任务
    public static final String RIGHT_CUSTOMER_NOTIFY = "C8";    //消息通知
    public static final String RIGHT_CUSTOMER_QRCODE = "C36";   //客户二维码
    public static final String RIGHT_CUSTOMER_TURNYX = "C31";   //意向转入
    public static final String RIGHT_CUSTOMER_ADDSOLUTION = "C32";  //添加解决方案
    public static final String RIGHT_CUSTOMER_ADDCONTRACT = "C33";  //添加合同
    public static final String RIGHT_CUSTOMER_ADDPAYMENT = "C34";   //添加付款
    public static final String RIGHT_CUSTOMER_TURNDD = "C35";   //成单转入
    public static final String RIGHT_CUSTOMER_LINK = "C38";     //关联项目
    public static final String RIGHT_CUSTOMER_MESSAGE = "C39";  //短信发送
    public static final String RIGHT_CUSTOMER_ADDCUT = "C405";  //追加订单


    /**
     * The customer reimbursement entry uses a C code. The daily-work reimbursement constants
     * further down use W codes, so the two are checked separately.
     */
    public static final String RIGHT_CUSTOMER_REIMBURSEMENT = "C55";    //报销入口


    /**
     * After-sales codes use the S prefix. They are declared out of numeric order, which does not
     * matter because each one is looked up by its exact value.
     */
    public static final String RIGHT_AFTER_MANAGER="S1";  //售后管理

    public static final String RIGHT_AFTER_APPLY="S14";  //申请售后
    public static final String RIGHT_AFTER_AUDIT="S15";  //审核

    public static final String RIGHT_AFTER_DISPATCH="S12";  //派发售后

    public static final String RIGHT_AFTER_EDITE="S11";  //编辑售后

    public static final String RIGHT_AFTER_SERVICE="S13";  //提交售后服务单


    public static final String RIGHT_AFTER_EVALUATE="S23";  //售后评价

    public static final String RIGHT_AFTER_INVOICE="S21";  //补发发票

    public static final String RIGHT_AFTER_ORDER="S18";  //向供应商下单

    public static final String RIGHT_AFTER_PARTS="S16";  //售后配件信息

    public static final String RIGHT_AFTER_PURCHASE="S17";  //采购

    public static final String RIGHT_AFTER_RECEIPT="S20";  //发送收货信息


    public static final String RIGHT_AFTER_RECEIPT_RECORD="S22";  //供应商发货记录

    public static final String RIGHT_AFTER_REDEPLOY="S19";  //重新部署


    /**
     * Project codes use the P prefix. "P21" to "P26" and "P31" are separate strings from "P2" and
     * "P3". A user who needs both the parent and the child entry must have both codes in `rights`.
     */
    public static final String RIGHT_PROJECT_DISPATCH="P1"; //项目派发
    public static final String RIGHT_PROJECT_WORKPLAN="P2"; //我的计划
    public static final String RIGHT_PROJECT_WORKPLAN_TZ = "P23";   // 添加项目计划(土建)
    public static final String RIGHT_PROJECT_WORKPLAN_GT = "P21";   // 添加项目计划(勾缝)
    public static final String RIGHT_PROJECT_WORKPLAN_BG = "P22";   // 添加项目计划(包工)
    public static final String RIGHT_PROJECT_WORKPLAN_DK = "P24";   // 添加项目计划(带看)
    public static final String RIGHT_PROJECT_WORKPLAN_XJ = "P25";   // 添加项目计划(巡检)
    public static final String RIGHT_PROJECT_REDEPLOY = "P26";   // 重新部署
    public static final String RIGHT_PROJECT_INSPECTION="P3";   //  项目巡检
    public static final String RIGHT_PROJECT_INSPECTIONADD="P31";   //  项目巡检填写和编辑
    public static final String RIGHT_PROJECT_ACCEPTANCE="P4";   //项目验收


    /**
     * W codes cover audit, report and dashboard entries. "W4" is the daily-work code further down,
     * while "W40" to "W42" here are different strings.
     */
    public static final String RIGHT_COMMON_AUDIT="W41";    //通用审核
    public static final String RIGHT_INTELLIGENCE_REPORTS="W42";    //智能报表
    public static final String RIGHT_KNOWLEDGE_BASE="W40";    //知识普及

    public static final String RIGHT_REPORT_PROJECT_CASE="W39";    //项目案例
    public static final String RIGHT_REPORT_SALES_COUNT="W38";    //销售统计
    public static final String RIGHT_REPORT_PRODUCT_SELECT="W37";    //商品检索
    public static final String RIGHT_REPORT_SIGN_SELECT="W36";    //签单检索
    public static final String RIGHT_REPORT_CONTRACT_PRODUCT="W35";    //合同商品检索
    public static final String RIGHT_REPORT_CONTRACT_SELECT="W34";    //合同检索
    public static final String RIGHT_REPORT_MONEY="W33";    //资金统计
    public static final String RIGHT_REPORT_MYPROJECT="W32";    //我的项目
    public static final String RIGHT_REPORT_MYSALE="W31";    //我的销售

    /**
     * Dashboard sub-codes sit in the W2x range. They are still checked exactly, so "W2" grants
     * none of them.
     */
    public static final String RIGHT_BOSSBOARD_SELL="W28";    //销售总额
    public static final String RIGHT_BOSSBOARD_DEPOSIT="W27";     //现金存量
    public static final String RIGHT_BOSSBOARD_ACCOUNT_RECEIVABLE="W26";     //应收账款

    public static final String RIGHT_BOSSBOARD_AFTER_SALE="W25";     //售后
    public static final String RIGHT_BOSSBOARD_WHOLESALE="W24";     //成批发货
    public static final String RIGHT_BOSSBOARD_PROJECT="W22";   //项目
    public static final String RIGHT_BOSSBOARD_COMPLAIN="W23";  //投诉
    public static final String RIGHT_BOSSBOARD_SALE ="W21";  //销售

    /**
     * Single-letter groups for ordering, delivery, quotes and exams. Each is a whole code with no
     * sub-codes among these constants.
     */
    public static final String RIGHT_ORDER_DEMAND = "O1";   //需求计划
    public static final String RIGHT_ORDER_DECODE = "O2";  //订货解码

    public static final String RIGHT_DELIVERY_MANAGER = "D1";  //发货管理

    public static final String RIGHT_QUOTE_MANAGER = "Q1";   //报价管理

    public static final String RIGHT_KNOWLEDGE_EXAM ="K1";  //专属考试
    public static final String RIGHT_KNOWLEDGE_PUBLIC ="K2";  //公共考试

    /**
     * Storage codes keep a leading zero. "M03" is stored and compared as written, so "M3" would
     * not match it.
     */
    public static final String RIGHT_STORAGE_PICKING ="M03";        //商品拣货

    public static final String RIGHT_STORAGE_BACK ="M04";        //商品到货


    public static final String RIGHT_STORAGE_SCAN_INTO ="M01"; //扫码入库

    public static final String RIGHT_STORAGE_SCAN_EXIT ="M02";    //扫码完结（出库）

    /**
     * This code is a plain word rather than a letter and number, but it is matched the same way,
     * by whole-string equality.
     */
    public static final String RIGHT_TEST_FUNCTION ="TEST";    //测试功能

    public static final String DAILY_MANAGER = "W4";    //日常
    public static final String DAILY_REIMBURSEMENT ="W5";    //用款报销
    public static final String DAILY_INTEGRAL = "W6";   //积分管理

    public static final String DAILY_REPAYMENT = "W7";   //用款报销
    public static final String DAILY_PAYMENTFROM = "W9";   //用款报销

    /**
     * Audit sub-codes use both W1x and W11x forms. "W11", "W110" and "W111" are three unrelated
     * strings to `checkRight`, so none of them implies another.
     */
    public static final String RIGHT_ADUIT_INTEGRAL = "W20";    //审核积分

    public static final String RIGHT_ADUIT_REIMBURSEMENT = "W19";    //审核报销
    public static final String RIGHT_ADUIT_PROJECTPAY = "W18";      //验收后付款审核
    public static final String RIGHT_ADUIT_ADDCUT = "W17";      //追加订单审核


    public static final String RIGHT_ADUIT_PIC = "W16";      //图纸审核

    public static final String RIGHT_ADUIT_STOCKDEMAND = "W15";    //采购需求计划审核

    public static final String RIGHT_ADUIT_PREPAYMENT = "W14";    //预付款审核

    public static final String RIGHT_ADUIT_ACCEPTANCE = "W13";    //验收意向审核

    public static final String RIGHT_ADUIT_PAYMENT = "W12";    //收款审核

    public static final String RIGHT_ADUIT_CONTRACT = "W11";    //合同审核

    public static final String RIGHT_ADUIT_REPAYMENT = "W110";   //用款报销
    public static final String RIGHT_ADUIT_COMMON = "W111";    //通用审核


    public static final String RIGHT_ADUIT_AFTER_RECEIPT = "W112";    //售后审批

    public static final String RIGHT_ADUIT_PURCHASING_PAYMENT = "W114";    //采购付款

    public static final String RIGHT_ADUIT_PURCHASE_ORDER = "W115";    //采购订单

    public static final String RIGHT_ADUIT_PURCHASE_LETTE = "W116";    //采购通知书

    public static final String RIGHT_ADUIT_PURCHASE_INSTALLFEE = "W117";    //采购安装费

    public static final String RIGHT_ADUIT_PURCHASE_PAYMENTFROM = "W118";    //采购付款单

    /**
     * Top-level codes for the audit, dashboard and report areas. They are matched exactly like
     * every other code and grant no sub-code.
     */
    public static final String RIGHT_ADUIT = "W1";  //审核
    public static final String RIGHT_BOSSBOARD = "W2";   //老板仪表盘
    public static final String RIGHT_REPORT = "W3";     //报表统计

    public static final String RIGHT_CUSTOMER_DIOSPATCH = "C37";

    /**
     * This is not a permission code but the user-facing text "You do not have operation permission
     * for the current project", shown when a check fails.
     */
    public static final String RIGHT_NOTICE = "您不具备当前项目操作权限";

    /**
     * Holds the codes the user has been granted. It is public and mutable, and callers fill it
     * after construction. Duplicates and order do not affect `checkRight`, which only asks whether
     * a value is present.
     */
    public ArrayList<String> rights;

    public DDZRight()
    {
        // A fresh empty list, so `checkRight` returns false for every code until codes are added.
        rights  = new ArrayList<String>();
    }

    /**
     * Checks membership with `ArrayList.contains`, which scans the list linearly and uses
     * `String.equals`, so the match is case-sensitive. For example, with `rights` = ["C1", "W11"],
     * `checkRight("C1")` returns true, while `checkRight("C11")` and `checkRight("w11")` both
     * return false. A null argument returns true only if a null element was added to the list.
     */
    public boolean checkRight(String right)
    {
        if( rights.contains(right))
        {
            return true;
        }
        return false;
    }

}
