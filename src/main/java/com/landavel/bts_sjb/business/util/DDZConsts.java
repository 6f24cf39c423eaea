/*
 * Holds the app's shared constants (Intent extra key strings and numeric mode, type, status,
 * workflow and reminder ids) and turns a reminder function id into an Intent for the screen that
 * handles it. getAimIntent switches on the reminder id, builds an explicit Intent for one activity
 * class, and fills its extras under the key constants declared here, parsing the caller's id
 * string into numbers where a case needs one. Sender and receiver share data only through these
 * key strings, so both must use the same constant. The method only builds the Intent; starting it
 * and handling a null result are up to the caller.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.content.Intent;

import com.landavel.bts_sjb.business.jasondata.AuditGetlist;
import com.landavel.bts_sjb.ui.form.AcceptanceActivity;
import com.landavel.bts_sjb.ui.form.AddAfterReceiptActivity;
import com.landavel.bts_sjb.ui.form.AddBorrowingOrRepaymentActivity;
import com.landavel.bts_sjb.ui.form.AddCommonAuditActivity;
import com.landavel.bts_sjb.ui.form.AddIntegralActivity;
import com.landavel.bts_sjb.ui.form.AddPaymentfromActivity;
import com.landavel.bts_sjb.ui.form.AddReimbursementActivity;
import com.landavel.bts_sjb.ui.form.AfterDispatchActivity;
import com.landavel.bts_sjb.ui.form.AfterDispatchContentActivity;
import com.landavel.bts_sjb.ui.form.AfterReceiptDetailActivity;
import com.landavel.bts_sjb.ui.form.AfterRepairExamineActivity;
import com.landavel.bts_sjb.ui.form.AfterRepairPartsAddActivity;
import com.landavel.bts_sjb.ui.form.AfterRepairPartsDetailActivity;
import com.landavel.bts_sjb.ui.form.AfterServiceActivity;
import com.landavel.bts_sjb.ui.form.ApplyInvoiceManageActivity;
import com.landavel.bts_sjb.ui.form.AuditDetailActivity;
import com.landavel.bts_sjb.ui.form.AuditListActivity;
import com.landavel.bts_sjb.ui.form.BorrowingOrRepaymentDetailActivity;
import com.landavel.bts_sjb.ui.form.CommonAuditDetailActivity;
import com.landavel.bts_sjb.ui.form.ConstructionInspectionListActivity;
import com.landavel.bts_sjb.ui.form.ConstructionPayApplyActivity;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts_sjb.ui.form.CustomerPaymentActivity;
import com.landavel.bts_sjb.ui.form.CustomerPrePaymentActivity;
import com.landavel.bts_sjb.ui.form.CustomerSelectForWorkPlanActivity;
import com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2Activity;
import com.landavel.bts_sjb.ui.form.CustomerTrackActivity;
import com.landavel.bts_sjb.ui.form.CustomerTrackDetailActivity;
import com.landavel.bts_sjb.ui.form.DailyListShowActivity;
import com.landavel.bts_sjb.ui.form.DeliveryDetailFinishActivity;
import com.landavel.bts_sjb.ui.form.DeliveryGetListActivity;
import com.landavel.bts_sjb.ui.form.DetailFragmentActivity;
import com.landavel.bts_sjb.ui.form.FollowUpDetailActivity;
import com.landavel.bts_sjb.ui.form.InspectionRecordActivity;
import com.landavel.bts_sjb.ui.form.InspectionRejectActivity;
import com.landavel.bts_sjb.ui.form.IntegralDetailActivity;
import com.landavel.bts_sjb.ui.form.InvoiceManageForDealerActivity;
import com.landavel.bts_sjb.ui.form.LetteDetailActivity;
import com.landavel.bts_sjb.ui.form.MessageNotifyActivity;
import com.landavel.bts_sjb.ui.form.MessageNotifyDetailActivity;
import com.landavel.bts_sjb.ui.form.NoticeDetailActivity;
import com.landavel.bts_sjb.ui.form.OrderDemandDetailActivity;
import com.landavel.bts_sjb.ui.form.OrderDemandOpeActivity;
import com.landavel.bts_sjb.ui.form.ProgressConstructionActivity;
import com.landavel.bts_sjb.ui.form.ProjectDispatchActivity;
import com.landavel.bts_sjb.ui.form.ReimbursementDetailActivity;
import com.landavel.bts_sjb.ui.form.TaskListActivity;

/**
 * Every member is static and reached through the class name, as getAimIntent itself does with
 * DDZConsts.X.
 */
public class DDZConsts {
	
	/**
	 * Two distinct mode values, 5 and 6, so a single int can hold either and still be told apart.
	 */
	public static final int MODE_DETAIL = 5;
	public static final int MODE_SIMPLE = 6;
	// sd卡的根目录
	public static final String APP_SD_ROOT_DIR = "/appvendor";
	/**
	 * Stored with its scheme and no trailing slash, so code that appends a path has to supply the
	 * separator.
	 */
	public static final String KnowledgePublicUrl = "http://knowledge.appvendor.example";
	/**
	 * Int code 1215, distinct from REQUEST_FUNCTION_FLOW (3360), so one result handler can tell
	 * the two apart.
	 */
	public static final int HOME_REQUEST_SCAN = 1215;
	
	/**
	 * Intent extra keys. The Bundle key is the constant's string, not its Java name, and keys are
	 * case-sensitive, so the receiving activity must read with the same constant to get the value
	 * back.
	 */
	public static final String INTENT_EXTRA_AFTER_CUSTOMER_ADDR = "AFTER_CUSTOMER_ADDR";
	public static final String INTENT_EXTRA_AFTER_CUSTOMER_PHONE = "AFTER_CUSTOMER_PHONE";
	public static final String INTENT_EXTRA_AFTER_CUSTOMER_NAME = "AFTER_CUSTOMER_NAME";
	/**
	 * Unlike its neighbours, this key's string has no AFTER_CUSTOMER_ prefix; the stored key is
	 * just REQ_TIME, and the next constant's key is plain CUSTOMER_ID.
	 */
	public static final String INTENT_EXTRA_AFTER_CUSTOMER_REQ_TIME = "REQ_TIME";
	public static final String INTENT_EXTRA_AFTER_CUSTOMER_ID = "CUSTOMER_ID";
	/**
	 * getAimIntent stores a long here for AFTER_EDITE and for the after-sales invoice case, rather
	 * than under CUSTOM_ID.
	 */
	public static final String INTENT_EXTRA_AFTER_CUSTOMER_REPAIRID = "AFTER_CUSTOMER_REPAIRID";
	public static final String INTENT_EXTRA_AFTER_SUPPLIER_NAME = "AFTER_SUPPLIER_NAME";
	public static final String INTENT_EXTRA_AFTER_SUPPLIER_ID = "AFTER_SUPPLIER_ID";
	public static final String INTENT_EXTRA_AFTER_GUARANTEE = "AFTER_GUARANTEE";

	/**
	 * Generic keys; getAimIntent writes the string DETAIL under FROM for both purchase routes that
	 * open AuditDetailActivity.
	 */
	public static final String INTENT_EXTRA_TYPE = "TYPE";
	public static final String INTENT_EXTRA_FROM = "FROM";
	public static final String INTENT_EXTRA_FRAGMENT_TITLE = "FRAGMENT_TITLE";

	public static final String INTENT_EXTRA_LL_TAG = "LL_TAG";

	public static final String INTENT_EXTRA_FRAGMENT_NAME = "FRAGMENT_NAME";
	public static final String INTENT_EXTRA_WEBURL = "WEBURL";
	public static final String INTENT_EXTRA_GPS_URL = "GPS_URL";
	
	public static final String INTENT_EXTRA_LATITUDE = "LATITUDE";
	public static final String INTENT_EXTRA_LONGITUDE = "LONGITUDE";
	public static final String INTENT_EXTRA_IMAGES = "IMAHES";
	public static final String INTENT_EXTRA_BASE64 = "BASE64";

	public static final String INTENT_EXTRA_REPAIR_BRAND = "REPAIR_BRAND";
	public static final String INTENT_EXTRA_REPAIR_MODEL = "REPAIR_MODEL";
	public static final String INTENT_EXTRA_REPAIR_IS_GUARANTEE = "REPAIR_IS_GUARANTEE";// 是否保内

	/**
	 * CUSTOM_ID is the key most getAimIntent routes use for the parsed customer id, so it differs
	 * from CUST_ID and from the CUSTOMER_ID string above: a value put under one is not found under
	 * another.
	 */
	public static final String INTENT_EXTRA_CUSTOM_ID = "CUSTOM_ID";
	public static final String INTENT_EXTRA_INTEGRAL_MAXSCORE = "MAXSCORE";
	public static final String INTENT_EXTRA_INTEGRAL_MINSCORE = "MINSCORE";
	/**
	 * getAimIntent uses this key, not CUSTOM_ID, for DeliveryDetailFinishActivity and
	 * AfterRepairPartsAddActivity.
	 */
	public static final String INTENT_EXTRA_CUST_ID = "CUST_ID";

	public static final String INTENT_EXTRA_CUST_TYPE = "CUST_TYPE";

	public static final String INTENT_EXTRA_TASK_ID = "TASK_ID";
	
	public static final String INTENT_EXTRA_CUST_NAME = "CUST_NAME";
	public static final String INTENT_EXTRA_CUST_ADDR = "CUST_ADDR";
	public static final String INTENT_EXTRA_ALREADY_HAVEVIDEO = "ALREADY_HAVEVIDEO";
	public static final String INTENT_EXTRA_TAOCAN = "TAOCAN";
	public static final String INTENT_EXTRA_ISBUILD = "ISBUILD";
	public static final String INTENT_EXTRA_PLACENAME = "PLACENAME";
	public static final String INTENT_EXTRA_BASEDATA_TYPE = "BASEDATA_TYPE";
	public static final String INTENT_EXTRA_PRODUCES = "PRODUCES";
	public static final String INTENT_EXTRA_PRODUCES_TYPES = "PRODUCES_TYPES";

	/**
	 * getAimIntent stores an int here, ids[1] of a comma-form inspection id, whereas most id keys
	 * carry longs.
	 */
	public static final String INTENT_EXTRA_CUSTOM_TYPE = "CUSTOM_TYPE";

	public static final String INTENT_EXTRA_PIC_FROM = "PIC_FROM";
	public static final String INTENT_EXTRA_CUSTOM_NAME = "CUSTOM_NAME";
	public static final String INTENT_EXTRA_CUSTOM_PHONE = "CUSTOM_PHONE";
	public static final String INTENT_EXTRA_CUSTOM_ADDR = "CUSTOM_ADDR";
	public static final String INTENT_EXTRA_CUSTOM_SALESMAN = "CUSTOM_SALESMAN";
	public static final String INTENT_EXTRA_CUSTOMER_IMGURL = "CUSTOMER_IMGURL";
	public static final String INTENT_EXTRA_CUSTOMER_IMGID = "CUSTOMER_IMGID";
	public static final String INTENT_EXTRA_CUSTOMERMANAGER_RETURN = "CUSTOMERMANAGER_RETURN";
	public static final String INTENT_EXTRA_WORKPLAN_STARTTIME = "WORKPLAN_STARTTIME";
	public static final String INTENT_EXTRA_WORKPLAN_ENDTIME = "WORKPLAN_ENDTIME";
	public static final String INTENT_EXTRA_WORKPLAN_REMARK = "WORKPLAN_REMARK";
	public static final String INTENT_EXTRA_WORKPLAN_PLANGET = "WORKPLAN_PLANGET";
	public static final String INTENT_EXTRA_WORKPLAN_PLANGENERATE = "WORKPLAN_PLANGENERATE";
	public static final String INTENT_EXTRA_WORKPLAN_PLANGET_PLANSTEP = "WORKPLAN_PLANGET_PLANSTEP";
	public static final String INTENT_EXTRA_WORKPLAN_TEMPLATEID = "WORKPLAN_TEMPLATEID";
	public static final String INTENT_EXTRA_WORKPLAN_STYPEID = "WORKPLAN_STYPEID";
	public static final String INTENT_EXTRA_WORKPLAN_STYPENAME = "WORKPLAN_STYPENAME";
	public static final String INTENT_EXTRA_SEND_QUOTEURL = "SEND_QUOTEURL";
	public static final String INTENT_EXTRA_SEND_QUOTEID = "SEND_QUOTEID";
	public static final String INTENT_EXTRA_SEND_TIME = "SEND_TIME";
	public static final String INTENT_EXTRA_CAMERA_TEMPLATE_TYPE = "CAMERA_TEMPLATE_TYPE";
	public static final String INTENT_EXTRA_CONTRACT_ID = "CONTRACT_ID";
	public static final String INTENT_EXTRA_CONTRACT_CHANGE_ID = "CONTRACT_CHANGE_ID";
	/**
	 * Receives a String in most routes (a display name with CUSTOM_ID, or a name for
	 * AuditListActivity), but the SOP track and notice routes put a long under it, so the receiver
	 * must read it by the type that route wrote.
	 */
	public static final String INTENT_EXTRA_ITEM_NAME = "ITEM_NAME";
	/**
	 * Holds an int from 1 to 19 for the AuditListActivity routes; each audit reminder passes its
	 * own code, and the two acceptance audit ids share 3.
	 */
	public static final String INTENT_EXTRA_ITEM_CODE = "ITEM_CODE";
	/**
	 * getAimIntent puts an AuditGetlist.Record here for the purchasing-payment and purchase-order
	 * routes; the receiver reads it back as that type.
	 */
	public static final String INTENT_EXTRA_PARCELABLE = "PARCELABLE";
	public static final String INTENT_EXTRA_PARCELABLE_ARRAYLIST = "PARCELABLE_ARRAYLIST";
	public static final String INTENT_EXTRA_USER_ID = "USER_ID";
	public static final String INTENT_EXTRA_EMPLOYEE = "EMPLOYEE";
	public static final String INTENT_EXTRA_PARCELABLE_CHECKERS = "PARCELABLE_CHECKERS";
	public static final String INTENT_EXTRA_PARCELABLE_MANAGERS = "PARCELABLE_MANAGERS";
	public static final String INTENT_EXTRA_VIEW_LOCATION = "VIEW_LOCATION";
	public static final String INTENT_EXTRA_HELP_URL = "HELP_URL";
	public static final String INTENT_EXTRA_IS_CLONE = "IS_CLONE";
	public static final String INTENT_EXTRA_IS_START = "IS_START";
	/**
	 * getAimIntent only ever puts 1 here, and only for WORKPLAN_EDIT_PRJTYPE and the single-id
	 * path of INSPECTION_EDIT_PRJTYPE.
	 */
	public static final String INTENT_EXTRA_PRJTYPE = "PRJTYPE";
	public static final String INTENT_EXTRA_MESSAGE_KEY = "MESSAGE_KEY";
	public static final String INTENT_EXTRA_MESSAGE_FUNCTIONID = "MESSAGE_FUNCTIONID";
	public static final String INTENT_EXTRA_MESSAGE_STATUS = "MESSAGE_STATUS";
	public static final String INTENT_EXTRA_MESSAGE_STARTTIME = "MESSAGE_STARTTIME";
	public static final String INTENT_EXTRA_MESSAGE_ENDTIME = "MESSAGE_ENDTIME";
	/**
	 * String POSITION; AcceptanceActivity receives 2 under it, while the after-service-to-finish
	 * route writes a lowercase position literal, which is a separate key.
	 */
	public static final String INTENT_EXTRA_POSITION = "POSITION";
	public static final String INTENT_EXTRA_ROOM_ID = "ROOM_ID";
	public static final String INTENT_EXTRA_ROOM_AREA = "ROOM_AREA";
	public static final String INTENT_EXTRA_AFTER_MASTER_NAME = "AFTER_MASTER_NAME";
	public static final String INTENT_EXTRA_AFTER_MASTER_ID = "AFTER_MASTER_ID";
	/**
	 * ApplyInvoiceManageActivity and InvoiceManageForDealerActivity receive an int 4 or 2 under
	 * this key from getAimIntent.
	 */
	public static final String INTENT_EXTRA_STATUS = "STATUS";
	public static final String INTENT_EXTRA_DATA = "EXTRA_DATA";
	public static final String INTENT_EXTRA_ISCLIENTDETAILSHOW = "ISCLIENTDETAILSHOW";
	public static final String INTENT_EXTRA_CLIENTSHOWTYPE = "CLIENTSHOWTYPE";
	public static final String INTENT_EXTRA_AFTER_DISPATCH_FROM = "AFTER_DISPATCH_FROM";
	public static final String INTENT_EXTRA_CUSTOMER_ACTION = "CUSTOMER_ACTION";
	public static final String INTENT_EXTRA_CUSTOMER_TYPE = "CUSTOMER_TYPE";
	public static final String INTENT_EXTRA_COOLSTANDARD = "COOLSTANDARD";
	public static final String INTENT_EXTRA_PAYNODES = "PAYNODES";
	public static final String INTENT_EXTRA_PAYNODES_REPONSE = "PAYNODES_REPONSE";
	public static final String INTENT_EXTRA_PAYMENT = "PAYMENT";
	public static final String INTENT_EXTRA_NAME = "NAME";
	public static final String INTENT_EXTRA_ADDRESS = "ADDRESS";
	public static final String INTENT_EXTRA_PHONE = "PHONE";
	/**
	 * Generic record id key; most edit and look routes in getAimIntent store the parsed customId
	 * here as a long.
	 */
	public static final String INTENT_EXTRA_ID = "ID";
	public static final String INTENT_EXTRA_CODE = "CODE";
	public static final String INTENT_EXTRA_BASEDATA_CODE = "BASEDATA_CODE";
	public static final String INTENT_EXTRA_STORAGES_ID = "STORAGES_ID";
	/**
	 * Several getAimIntent routes (parts detail, order detail, order rejection and the comma
	 * inspection form) put a record id under this key rather than under ID or CUSTOM_ID.
	 */
	public static final String INTENT_EXTRA_DEPART_ID = "DEPART_ID";
	public static final String INTENT_EXTRA_STORAGES_NAME = "STORAGES_NAME";
	public static final String INTENT_EXTRA_DEPART_NAME = "DEPART_NAME";
	public static final String INTENT_DEPART_IDS = "DEPART_IDS";
	public static final String INTENT_EXTRA_COMMUNITY_SELECTED = "COMMUNITY_SELECTED";
	public static final String INTENT_EXTRA_COMMUNITY_SELECTED_NAME = "COMMUNITY_SELECTED_NAME";
	public static final String INTENT_EXTRA_COMMUNITY_SELECTED_ID = "COMMUNITY_SELECTED_ID";
	public static final String INTENT_EXTRA_LOCALPIC_SELECTED = "LOCALPIC_SELECTED";
	public static final String INTENT_EXTRA_VIDEO_FROM = "VIDEO_FROM";
	public static final String INTENT_EXTRA_VIDEO_LOCAL_PATH = "VIDEO_LOCAL_PATH";
	public static final String INTENT_EXTRA_PRODUCTS = "PRODUCTS";
	/**
	 * Holds the parsed customId for the contract, after-sales and look invoice routes; the
	 * wholesale invoice route uses ID instead.
	 */
	public static final String INTENT_EXTRA_INVOICE_ID = "INVOICE_ID";
	public static final String INTENT_EXTRA_QUOTE_MESSAGE = "QUOTE_MESSAGE";
	public static final String INTENT_EXTRA_PRODUCT_DISPATCH = "PRODUCT_DISPATCH";
	public static final String INTENT_EXTRA_PRODUCT_REPONSE = "PRODUCT_REPONSE";
	public static final String INTENT_EXTRA_REFRESH = "REFRESH";
	public static final String INTENT_EXTRA_MANAGER_TYPE = "MANAGER_TYPE";
	public static final String INTENT_EXTRA_DISPATCH_MANAGER = "DISPATCH_MANAGER";
	public static final String INTENT_EXTRA_DISPATCH_SUPER = "DISPATCH_SUPER";
	public static final String INTENT_EXTRA_DISPATCH_STARTTIME = "DISPATCH_STARTTIME";
	public static final String INTENT_EXTRA_DISPATCH_ENDTIME= "DISPATCH_ENDTIME";
	public static final String INTENT_EXTRA_ACCEPTANCE_STATUS= "ACCEPTANCE_STATUS";
	public static final String INTENT_EXTRA_PRODUCT_BIG_TYPENAME = "PRODUCT_BIG_TYPENAME";
	public static final String INTENT_EXTRA_PRODUCT_BIG_TYPECODE = "PRODUCT_BIG_TYPECODE";
	public static final String INTENT_EXTRA_PRODUCT_ORPAYNODE= "PRODUCT_ORPAYNODE";
	public static final String INTENT_EXTRA_IMAGE_PATHS = "IMAGE_PATHS";

	public static final String INTENT_EXTRA_INSPECTION_ID = "INSPECTION_ID";
	public static final String INTENT_EXTRA_INSPECTION_NAME = "INSPECTION_NAME";
	public static final String INTENT_EXTRA_INSPECTION_REMARK = "INSPECTION_REMARK";
	public static final String INTENT_EXTRA_INSPECTION_URLS = "INSPECTION_URLS";
	
	public static final String INTENT_EXTRA_BUNDLE = "BUNDLE";
	public static final String INTENT_EXTRA_BITMAP = "BITMAP";
	public static final String INTENT_EXTRA_GALLERY_FILENAME = "GALLERY_FILENAME";
	public static final String INTENT_EXTRA_MSG_ID  = "MSG_ID";
	
	/**
	 * Filled together by the WORKPLAN_PRJTYPE route with the int 7 and an int array {4, 5, 6}; the
	 * receiver has to read CUSTTYPES as an int array.
	 */
	public static final String INTENT_EXTRA_PROGRAM_ID  = "PROGRAM_ID";
	public static final String INTENT_EXTRA_CUSTTYPES = "CUSTTYPES";

	public static final String INTENT_EXTRA_PRODUCT_TYPE = "PRODUCT_TYPE";
	public static final String INTENT_EXTRA_PRODUCT_TYPE_ID = "PRODUCT_TYPE_ID";
	public static final String INTENT_EXTRA_PRODUCT_TYPE_LOCATION = "PRODUCT_TYPE_LOCATION";
	
	//业务管理相关
	public static final String INTENT_EXTRA_CUSTOMERMANAGER_KEY = "KEY";
	/**
	 * These keys use bare strings such as BEGINTIME, ENDTIME and TYPE_SELECT with no prefix, so
	 * another extra with the same string in one Intent would overwrite them.
	 */
	public static final String INTENT_EXTRA_CUSTOMERMANAGER_BEGINTIME = "BEGINTIME";
	public static final String INTENT_EXTRA_CUSTOMERMANAGER_ENDTIME = "ENDTIME";
	public static final String INTENT_EXTRA_CUSTOMERMANAGER_CONTAINSUB= "CONTAINSUB";
	public static final String INTENT_EXTRA_CUSTOMERMANAGER_TIMETYPE = "TIMETYPE";
	public static final String INTENT_EXTRA_CUSTOMERMANAGER_TYPE_SELECT = "TYPE_SELECT";
	public static final String INTENT_EXTRA_DAILY_TYPE= "DAILY_TYPE";
	public static final String INTENT_EXTRA_SEARCH_DAILY= "SEARCH_DAILY";
	public static final String INTENT_EXTRA_FUNCTION_FLOW_ID= "FUNCTION_FLOW_ID";
	public static final String INTENT_EXTRA_FUNCTION_FLOW_DATA= "FUNCTION_FLOW_DATA";
	public static final String INTENT_EXTRA_HOME_SCAN_DATA= "HOME_SCAN_DATA";

	public static final String INTENT_EXTRA_CUSTOMER_SEARCH = "CUSTOMER_SEARCH";
	
	/**
	 * Each FROM_ key is its own Bundle slot; getAimIntent fills only FROM_DETAIL, with an int
	 * reminder function id (87 or 92).
	 */
	public static final String INTENT_EXTRA_FROM_DETAIL = "FROM_DETAIL";
	public static final String INTENT_EXTRA_FROM_NOTAUDIT= "FROM_NOTAUDIT";
	public static final String INTENT_EXTRA_FROM_ACTIVIATY = "FROM_ACTIVIATY";
	public static final String INTENT_EXTRA_FROM_AUDIT = "FROM_AUDIT";

	/**
	 * Derived from TYPE_SERVER: 1, then TYPE_USER 2, TYPE_SMS 3 and TYPE_KNOWLEDGE 4; changing
	 * TYPE_SERVER shifts all four together and keeps them distinct.
	 */
	public static final int TYPE_SERVER = 1;
	public static final int TYPE_USER = TYPE_SERVER + 1;
	public static final int TYPE_SMS = TYPE_SERVER + 2;
	public static final int TYPE_KNOWLEDGE = TYPE_SERVER + 3;
	/**
	 * Status values are 1, 2 and 4; no constant here takes 3.
	 */
	public static final int STATUS_NEW = 1;
	public static final int STATUS_EDIT = 2;
	
	public static final int STATUS_LOOK = 4;
	// 工作流程
    public static final int REMINDER_FUNCTION_FLOW_REPORT = 552;// 提成报销
    /**
     * Workflow ids are scattered numbers, not a sequence, and getAimIntent uses none of them. They
     * live in a different id space from the REMINDER_FUNCTIONID_ values, so a value such as 1001
     * passed to getAimIntent matches no case and gives null.
     */
    public static final int REMINDER_FUNCTION_FLOW_PAYMENT = 554;// 收款
    public static final int REMINDER_FUNCTION_FLOW_ACCEPTANCE = 561;// 验收
    public static final int REMINDER_FUNCTION_FLOW_PRE_PAYMENT = 864;// 预收款
    public static final int REMINDER_FUNCTION_FLOW_PARTS = 882;//配件流程
    public static final int REMINDER_FUNCTION_FLOW_ORDER_DEMAND = 902;//订货流程
    public static final int REMINDER_FUNCTION_FLOW_BORROWING_OR_REPAYMENT = 992;// 借还流程
    public static final int REMINDER_FUNCTION_FLOW_INTEGRAL = 987;// 积分流程
    public static final int REMINDER_FUNCTION_FLOW_REIMBURSEMENT = 989;// 报销流程
    public static final int REMINDER_FUNCTION_FLOW_ADD_CUT_PRODUCT = 956;//增减货品申请单
    public static final int REMINDER_FUNCTION_FLOW_COMMON_AUDIT = 1001;// 通用流程
    public static final int REMINDER_FUNCTION_FLOW_AFTER_RECEIPT = 1007;// 售后收款
    public static final int REMINDER_FUNCTION_FLOW_CONSTRUCTION_PAY= 1005;//施工付款额度申请单
    public static final int REMINDER_FUNCTION_FLOW_PAYMENTFROM = 1035;//付款申请单
    public static final int REMINDER_FUNCTION_FLOW_Lette  = 809;//发货单
    	
	/**
	 * 3360 differs from every workflow id above and from HOME_REQUEST_SCAN, so it can be compared
	 * alongside them without a clash.
	 */
	public static final int REQUEST_FUNCTION_FLOW = 3360;//流程申请
    
    /**
     * Reminder function ids, the switch keys of getAimIntent. They run from 0 to 92 and each value
     * is used once; because handled ids are case labels, two of them with equal values would stop
     * the switch from compiling. NULL (0) has no case, so getAimIntent returns null for it.
     */
    public static final int REMINDER_FUNCTIONID_NULL = 0;
	public static final int REMINDER_FUNCTIONID_SOLUTION_EDIT = 1;
	public static final int REMINDER_FUNCTIONID_CONTRACT_EDIT = 2;
	public static final int REMINDER_FUNCTIONID_GETMONEY_EDIT = 3;
	public static final int REMINDER_FUNCTIONID_TRACK = 4;
	public static final int REMINDER_FUNCTIONID_SOLUTION = 5;
	public static final int REMINDER_FUNCTIONID_CONTRACT = 6;
	public static final int REMINDER_FUNCTIONID_GETMONEY = 7;
	public static final int REMINDER_FUNCTIONID_ADUITCONTRACT = 8;// 合同审核
	public static final int REMINDER_FUNCTIONID_ADUITRETURNMONEY = 9;// 回款审核
	public static final int REMINDER_FUNCTIONID_ADUITACCEPTANCE = 10;// 验收审核
	public static final int REMINDER_FUNCTIONID_WORKPLAN_EDIT = 11; // 工作计划
	public static final int REMINDER_FUNCTIONID_WORKPLAN = 12;
	public static final int REMINDER_FUNCTIONID_INSPECTION_EDIT = 13; // 巡检
	public static final int REMINDER_FUNCTIONID_INSPECTION = 14;
	public static final int REMINDER_FUNCTIONID_ACCEPTANCE_EDIT = 15; // 验收编辑
	public static final int REMINDER_FUNCTIONID_ACCEPTANCE = 16;
	public static final int REMINDER_FUNCTIONID_MESSAGENOTIFY = 17;// 站内信通知

	public static final int REMINDER_FUNCTIONID_COMPLAIN = 18;// 评价投诉
	public static final int REMINDER_FUNCTIONID_TASK_WAIT = 19;// 待办任务
	public static final int REMINDER_FUNCTIONID_TASK_COMPLETE = 20;// 执行的任务
	public static final int REMINDER_FUNCTIONID_DAILY_MANAGER = 21;// 管理日志

	public static final int REMINDER_FUNCTIONID_AFTER_EDITE = 22; // 售后编辑
	public static final int REMINDER_FUNCTIONID_AFTER_DISPATCH = 23; // 售后派工
	public static final int REMINDER_FUNCTIONID_AFTER_DEAL = 24; // 售后处理

	public static final int REMINDER_FUNCTIONID_MESSAGE_SUCCESS = 25; // 提成安卓发消息审核完成
    public static final int REMINDER_FUNCTIONID_NOTICE_LOOK = 26; //公告查看

	public static final int REMINDER_FUNCTIONID_SENDGOODS_NOTICE = 27; // 提成安卓发货提醒
	public static final int REMINDER_FUNCTIONID_ADUITPREPAYMENT = 28; // 提成预收款审核
	public static final int REMINDER_FUNCTIONID_PREPAYMENT_LOOK = 29; // 提成预收款查看
	public static final int REMINDER_FUNCTIONID_PREPAYMENT_EDIT = 30; // 提成预收款编辑
	public static final int REMINDER_FUNCTIONID_SENDGOODS_GAIPAI = 31; // 提成安卓改派提醒
	public static final int REMINDER_FUNCTIONID_ADUITPARTS = 32; // 配件审核
	public static final int REMINDER_FUNCTIONID_DETAILPARTS = 33; // 配件明细
	public static final int REMINDER_FUNCTIONID_LINKEDINFO = 34; //关联信息
	/**
	 * Has no case in getAimIntent, so this id yields null.
	 */
	public static final int REMINDER_FUNCTIONID_PROJECTMONEY = 35;//项目款

	public static final int REMINDER_FUNCTIONID_AUDITORDER = 36;//审核订货
	public static final int REMINDER_FUNCTIONID_AUDITORDER_DETAIL = 37;//订货明细
	public static final int REMINDER_FUNCTIONID_AUDITORDER_DEFEAT = 38;//订货驳回
	public static final int REMINDER_FUNCTIONID_DETAILPARTS_DEFEAT = 39;//配件驳回
	/**
	 * Only ADDCUT_ADUIT has a case in getAimIntent; ADDCUT_EDIT and ADDCUT_LOOK yield null.
	 */
	public static final int REMINDER_FUNCTIONID_ADDCUT_EDIT = 40;//增减货品编辑
	public static final int REMINDER_FUNCTIONID_ADDCUT_LOOK = 41;//增减货品查看
	public static final int REMINDER_FUNCTIONID_ADDCUT_ADUIT = 42;//增减货品审核


	/**
	 * EXPENDITURE_LOOK has no case in getAimIntent and yields null; EDIT opens the pay-apply form
	 * and ADUIT the audit list with code 9.
	 */
	public static final int REMINDER_FUNCTIONID_EXPENDITURE_EDIT = 43;//进度单申请
	public static final int REMINDER_FUNCTIONID_EXPENDITURE_LOOK = 44;//进度单查看
	public static final int REMINDER_FUNCTIONID_EXPENDITURE_ADUIT = 45;//进度单审核

	/**
	 * Neither of these two ids has a case in getAimIntent, so both yield null.
	 */
	public static final int REMINDER_FUNCTIONID_LOG_EVALUATION = 46;//评价管理
	public static final int REMINDER_FUNCTIONID_LOG_ORDER = 47;//日志点评

	public static final int REMINDER_FUNCTIONID_Integral_EDIT = 48;//积分编辑
	public static final int REMINDER_FUNCTIONID_Integral_LOOK = 49;//积分查看
	public static final int REMINDER_FUNCTIONID_Integral_ADUIT = 50;//积分审核

	public static final int REMINDER_FUNCTIONID_Reimbursement_EDIT = 51;//费用报销编辑
	public static final int REMINDER_FUNCTIONID_Reimbursement_LOOK = 52;//费用报销查看
	public static final int REMINDER_FUNCTIONID_Reimbursement_ADUIT = 53;//费用报销审核

	public static final int REMINDER_FUNCTIONID_REPAYMENT_LOOK = 54;//还借查看
	public static final int REMINDER_FUNCTIONID_REPAYMENT_EDIT = 55;//还借编辑
	public static final int REMINDER_FUNCTIONID_REPAYMENT_ADUIT = 56;//还借审核
    
	public static final int REMINDER_FUNCTIONID_COMMON_AUDIT_ADUIT = 57;//通用审核
	public static final int REMINDER_FUNCTIONID_COMMON_AUDIT_LOOK = 58;//通用查看
	public static final int REMINDER_FUNCTIONID_COMMON_AUDIT_EDIT = 59;//通用编辑
	
	public static final int REMINDER_FUNCTIONID_AFTER_RECEIPT_ADUIT = 60;//售后收款

	public static final int REMINDER_FUNCTIONID_AFTER_RECEIPT_LOOK = 61;//售后收款查看
	public static final int REMINDER_FUNCTIONID_AFTER_RECEIPT_EDIT = 62;//售后收款编辑
	public static final int REMINDER_FUNCTIONID_LETTE_MESSAGE= 63;//信息提醒
	public static final int REMINDER_FUNCTIONID_AFTER_SERVICE_TO_FINISH = 64;//售后服务转完成
	public static final int REMINDER_FUNCTIONID_PURCHASING_PAYMENT_ADUIT = 65;//采购付款审核
	public static final int REMINDER_FUNCTIONID_PURCHASING_PAYMENT_LOOK = 66;//采购付款查看
	public static final int REMINDER_FUNCTIONID_PURCHASING_PAYMENT_EDIT = 67;//采购付款编辑
	public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_LOOK= 68;//开票申请
	public static final int REMINDER_FUNCTIONID_PROJECT_DISPATCH= 69;//项目改派
	public static final int REMINDER_FUNCTIONID_WORKPLAN_EDIT_PRJTYPE= 70;//工作计划工程流程
	public static final int REMINDER_FUNCTIONID_WORKPLAN_PRJTYPE= 71;//工作计划工程流程
	public static final int REMINDER_FUNCTIONID_INSPECTION_EDIT_PRJTYPE= 72;//巡检工程流程
	public static final int REMINDER_FUNCTIONID_INSPECTION_PRJTYPE= 73;//巡检工程流程
	public static final int REMINDER_FUNCTIONID_ACCEPTANCE_EDIT_PRJTYPE= 74;//验收工程流程
	public static final int REMINDER_FUNCTIONID_ACCEPTANCE_PRJTYPE= 75;//验收工程流程
	public static final int REMINDER_FUNCTIONID_PURCHASE_ORDER_ADUIT= 76;//采购订单审核
	public static final int REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK= 77;//采购订单查看
	public static final int REMINDER_FUNCTIONID_PURCHASE_ORDER_EDIT= 78;//采购订单编辑
	/**
	 * Has its own value, 79, but getAimIntent sends it to the same audit list, name and code 3 as
	 * ADUITACCEPTANCE (10).
	 */
	public static final int REMINDER_FUNCTIONID_ADUITACCEPTANCE_PRJTYPE = 79;// 验收审核，项目用
	public static final int REMINDER_FUNCTIONID_LETTE_ADUIT= 80;//发货审核
	public static final int REMINDER_FUNCTIONID_LETTE_LOOK= 81;//发货单查看
	public static final int REMINDER_FUNCTIONID_LETTE_EDIT= 82;//发货单编辑
	public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_HT= 83;//合同开票申请
	public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_SH= 84;//售后开票申请
	public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_PF= 85;//批发开票申请
	public static final int REMINDER_FUNCTIONID_INSTALLFEE_ADUIT= 86;//安装费申请单审核
	public static final int REMINDER_FUNCTIONID_INSTALLFEE_LOOK= 87;//安装费申请查看
	public static final int REMINDER_FUNCTIONID_INSTALLFEE_EDIT= 88;//安装费申请编辑
	public static final int REMINDER_FUNCTIONID_REPAIR_REMINDER= 89;//维修提醒
	public static final int REMINDER_FUNCTIONID_PAYMENTFROM_ADUIT= 90;//付款申请单审核
	public static final int REMINDER_FUNCTIONID_PAYMENTFROM_EDIT= 91;//付款申请编辑
	public static final int REMINDER_FUNCTIONID_PAYMENTFROM_LOOK= 92;//付款申请查看


	public static final String urlsungu = "http://www.appvendor.example";
	
	/**
	 * Maps a reminder id to an explicit Intent for its handling activity. customId is a decimal
	 * id; for TRACK and both INSPECTION_EDIT ids it may also be two numbers joined by a comma.
	 * Routes that read it throw NullPointerException on null and NumberFormatException on text
	 * such as "12a", " 12" or an empty string. Routes that ignore it, such as the audit lists and
	 * plain list screens, accept anything. Unhandled ids (0, 35, 40, 41, 44, 46, 47 and any value
	 * outside 0 to 92) fall out of the switch and return null.
	 */
	public static Intent getAimIntent(Context context, int reminderID, String customId , String ExtraValue){
  		// Stays null when no case matches; null is the method's only not-found result.
  		Intent intent = null;
  		switch (reminderID){
  		// Several ids open CustomerDetailSlideActivity with CUSTOM_ID and differ only in the
  		// ITEM_NAME string; CONTRACT and CONTRACT_EDIT pass the same string, so both reach the
  		// same view.
  		case DDZConsts.REMINDER_FUNCTIONID_CONTRACT:
  			intent = new Intent(context,
					CustomerDetailSlideActivity.class);
			// Long.valueOf parses a signed decimal: "42" gives 42, while "42,1" throws before any
			// Intent is returned.
			intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
			intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "合同详情");
  			break;
  		case DDZConsts.REMINDER_FUNCTIONID_SOLUTION:
  			intent = new Intent(context,
					CustomerDetailSlideActivity.class);
			intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
			intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "方案报价");
  			
  			break;
  		case DDZConsts.REMINDER_FUNCTIONID_CONTRACT_EDIT:
			intent = new Intent(context,
					CustomerDetailSlideActivity.class);
			intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
			intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "合同详情");
  			
  			break;
  		case DDZConsts.REMINDER_FUNCTIONID_SOLUTION_EDIT:
  			
  			// Unlike SOLUTION, which opens the detail view, the edit id opens the price-add screen
  			// and passes only CUSTOM_ID.
  			intent = new Intent(context,
					CustomerSolutionPriceAdd2Activity.class);
			intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
  			
  			break;
		case DDZConsts.REMINDER_FUNCTIONID_GETMONEY_EDIT:
			
			intent = new Intent(context, CustomerPaymentActivity.class);
			intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
			
			break;
  			// GETMONEY and PREPAYMENT_LOOK share one body, so both open the same detail view with
  			// the same name string.
  			case DDZConsts.REMINDER_FUNCTIONID_GETMONEY:
			case DDZConsts.REMINDER_FUNCTIONID_PREPAYMENT_LOOK:

				intent = new Intent(context, CustomerDetailSlideActivity.class);

				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "业务回款");
				break;
			case DDZConsts.REMINDER_FUNCTIONID_ADUITPREPAYMENT://预收款审核
				// Audit routes all open AuditListActivity with a display name under ITEM_NAME and
				// an int under ITEM_CODE; this one passes 4. customId is not read, so these routes
				// work even when it is null.
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "预收款");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 4);
				break;


				// customId is ignored here; only the fixed PROGRAM_ID and CUSTTYPES values go to
				// the customer picker.
				case DDZConsts.REMINDER_FUNCTIONID_WORKPLAN_PRJTYPE://工作计划，工程流程
				intent = new Intent(context, CustomerSelectForWorkPlanActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_PROGRAM_ID, 7);
				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTTYPES, new int[]{4, 5, 6});
				break;
  			case DDZConsts.REMINDER_FUNCTIONID_WORKPLAN://工作计划
				intent = new Intent(context, CustomerDetailSlideActivity.class);

				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "施工进度");
				break;
  			// Same target and CUSTOM_ID as WORKPLAN_EDIT below, plus PRJTYPE 1; the plain edit
  			// route leaves PRJTYPE absent, so the receiver sees whatever default it reads with.
  			case DDZConsts.REMINDER_FUNCTIONID_WORKPLAN_EDIT_PRJTYPE:
  				
  				intent = new Intent(context, ProgressConstructionActivity.class);
  				// parseLong yields a primitive long; for valid input it gives the same number as
  				// the Long.valueOf calls elsewhere, and it throws on the same bad input.
  				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(customId));
  				intent.putExtra(DDZConsts.INTENT_EXTRA_PRJTYPE, 1);
  				
  				break;
  			case DDZConsts.REMINDER_FUNCTIONID_WORKPLAN_EDIT://工作计划编辑
  				
  				intent = new Intent(context, ProgressConstructionActivity.class);
  				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(customId));
  				
  				break;
			case DDZConsts.REMINDER_FUNCTIONID_TRACK:
				// A comma selects the two-number form; a plain "5" opens the track list for
				// customer 5 instead.
				if(customId.contains(",")){//SOP跟踪
					intent = new Intent(context, CustomerTrackDetailActivity.class);

					// ids is declared inside the if block, so the inspection routes below can each
					// declare their own ids without clashing in the shared switch scope.
					String[] ids = customId.split(",");
					// For "5,9" the split gives ["5","9"], so ITEM_NAME gets the long 9 and
					// CUSTOM_ID gets 5. Only the first two parts are read; "5," splits to a single
					// element, so ids[1] throws ArrayIndexOutOfBoundsException.
					intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, Long.valueOf(ids[1]));
					intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(ids[0]));
					
				}else{
					intent = new Intent(context, CustomerTrackActivity.class);

					intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
				}
					break;
			// The comma path is identical to INSPECTION_EDIT below; only the single-id path
			// differs, by adding PRJTYPE 1.
			case DDZConsts.REMINDER_FUNCTIONID_INSPECTION_EDIT_PRJTYPE:
  				if(customId.contains(",")){//巡检

					intent = new Intent(context, InspectionRejectActivity.class);

					String[] ids = customId.split(",");
					// For "88,2" DEPART_ID gets the long 88 and CUSTOM_TYPE the int 2; ids[1] must
					// fit an int, so "88,3000000000" throws NumberFormatException.
					intent.putExtra(DDZConsts.INTENT_EXTRA_DEPART_ID, Long.parseLong(ids[0]));
					intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_TYPE, Integer.parseInt(ids[1]));

				}else{
					intent = new Intent(context, InspectionRecordActivity.class);

					intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(customId));
					intent.putExtra(DDZConsts.INTENT_EXTRA_PRJTYPE, 1);
				}
					break;

  			case DDZConsts.REMINDER_FUNCTIONID_INSPECTION_EDIT:
  				if(customId.contains(",")){//巡检

					intent = new Intent(context, InspectionRejectActivity.class);

					String[] ids = customId.split(",");
					intent.putExtra(DDZConsts.INTENT_EXTRA_DEPART_ID, Long.parseLong(ids[0]));
					intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_TYPE, Integer.parseInt(ids[1]));

				}else{
					intent = new Intent(context, InspectionRecordActivity.class);

					intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(customId));
				}
					break;
  			// Opens the construction inspection list with no extras, so customId is not read.
  			case DDZConsts.REMINDER_FUNCTIONID_INSPECTION_PRJTYPE:
				intent = new Intent(context, ConstructionInspectionListActivity.class);
				break;
			case DDZConsts.REMINDER_FUNCTIONID_INSPECTION:
				intent = new Intent(context, CustomerDetailSlideActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "施工巡检");

				break;
			case DDZConsts.REMINDER_FUNCTIONID_ADDCUT_ADUIT://增减货品审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "增减单");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 8);
				break;
			case DDZConsts.REMINDER_FUNCTIONID_ACCEPTANCE:
				intent = new Intent(context, CustomerDetailSlideActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "施工验收");
				break;
			case DDZConsts.REMINDER_FUNCTIONID_ADUITACCEPTANCE://项目验收审核

				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "验收");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 3);

				break;
			// Three ids fall through to one body: AcceptanceActivity with POSITION 2, and customId
			// unused.
			case DDZConsts.REMINDER_FUNCTIONID_ACCEPTANCE_PRJTYPE://流程编辑图标
  				
  			case DDZConsts.REMINDER_FUNCTIONID_ACCEPTANCE_EDIT_PRJTYPE://验收编辑
  			case DDZConsts.REMINDER_FUNCTIONID_ACCEPTANCE_EDIT://验收编辑
  				
  				
				intent = new Intent(context, AcceptanceActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_POSITION, 2);
				
				break;
				
			case DDZConsts.REMINDER_FUNCTIONID_COMPLAIN://评价投诉
				intent = new Intent(context, CustomerDetailSlideActivity.class);

				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(customId));
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "评价投诉");
				
				break;
  			// TASK_WAIT and TASK_COMPLETE build identical Intents with no extras, so the target
  			// cannot tell which reminder produced it.
  			case DDZConsts.REMINDER_FUNCTIONID_TASK_WAIT:// 待办任务
				intent = new Intent(context,
						TaskListActivity.class);
				
				break;
  			case DDZConsts.REMINDER_FUNCTIONID_TASK_COMPLETE:// 执行的任务
				intent = new Intent(context,
						TaskListActivity.class);
				
				break;
			case DDZConsts.REMINDER_FUNCTIONID_DAILY_MANAGER://管理日志
				intent = new Intent(context, DailyListShowActivity.class);
				break;
			// The repair id goes under AFTER_CUSTOMER_REPAIRID rather than CUSTOM_ID.
			case DDZConsts.REMINDER_FUNCTIONID_AFTER_EDITE://售后编辑
				intent = new Intent(context, AfterDispatchContentActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_AFTER_CUSTOMER_REPAIRID, Long.valueOf(customId));
				
				break;
			case DDZConsts.REMINDER_FUNCTIONID_AFTER_DISPATCH://售后派工

				intent = new Intent(context, AfterDispatchActivity.class);
				
				break;
			case DDZConsts.REMINDER_FUNCTIONID_MESSAGENOTIFY://答客问
				intent = new Intent(context, MessageNotifyActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));
				
				break;
			case DDZConsts.REMINDER_FUNCTIONID_AFTER_DEAL://售后处理
				
				intent = new Intent(context, AfterServiceActivity.class);
				break;
			case DDZConsts.REMINDER_FUNCTIONID_MESSAGE_SUCCESS:
				intent = new Intent(context, MessageNotifyDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));

				break;
			case DDZConsts.REMINDER_FUNCTIONID_NOTICE_LOOK:
				intent = new Intent(context, NoticeDetailActivity.class);
				// Like the SOP track path, this puts a long under ITEM_NAME, not a string.
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, Long.parseLong(customId));
				break;
			case DDZConsts.REMINDER_FUNCTIONID_SENDGOODS_NOTICE:
				intent = new Intent(context, DeliveryGetListActivity.class);
				break;
			case DDZConsts.REMINDER_FUNCTIONID_ADUITRETURNMONEY:
				

				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "回款");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 2);
				
				break;
			case DDZConsts.REMINDER_FUNCTIONID_ADUITCONTRACT:
				
				
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "合同");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 1);
				
				break;
			case DDZConsts.REMINDER_FUNCTIONID_PREPAYMENT_EDIT:
				
				
				intent = new Intent(context, CustomerPrePaymentActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.valueOf(customId));

				break;
			case DDZConsts.REMINDER_FUNCTIONID_SENDGOODS_GAIPAI:
				intent = new Intent(context, DeliveryDetailFinishActivity.class);
                // Uses CUST_ID, so a receiver reading CUSTOM_ID would not find this value.
                intent.putExtra(DDZConsts.INTENT_EXTRA_CUST_ID, Long.valueOf(customId));
				break;
			case DDZConsts.REMINDER_FUNCTIONID_ADUITPARTS:
				intent = new Intent(context, AfterRepairExamineActivity.class);
				
				break;
			case DDZConsts.REMINDER_FUNCTIONID_DETAILPARTS:
				intent = new Intent(context, AfterRepairPartsDetailActivity.class);
				// customId goes under DEPART_ID here, as it does in the two order routes below.
				intent.putExtra(DDZConsts.INTENT_EXTRA_DEPART_ID, Long.valueOf(customId));
				break;
			case DDZConsts.REMINDER_FUNCTIONID_LINKEDINFO:
				intent = new Intent(context, FollowUpDetailActivity.class);
				// The linked-info id goes under the generic ID key.
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.valueOf(customId));
				
				break;//关联信息
			case DDZConsts.REMINDER_FUNCTIONID_DETAILPARTS_DEFEAT://配件驳回
				intent = new Intent(context, AfterRepairPartsAddActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_CUST_ID, Long.valueOf(customId));
				break;
			case DDZConsts.REMINDER_FUNCTIONID_AUDITORDER:
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "订货");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 6);
				break;//审核订货
			case DDZConsts.REMINDER_FUNCTIONID_AUDITORDER_DETAIL:
				intent = new Intent(context, OrderDemandDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_DEPART_ID, Long.valueOf(customId));
					break;//订货明细
			case DDZConsts.REMINDER_FUNCTIONID_AUDITORDER_DEFEAT:
				intent = new Intent(context, OrderDemandOpeActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_DEPART_ID, Long.valueOf(customId));
				break;//订货申请
			// The pay-apply form gets customId under ID; the matching LOOK id has no case.
			case   DDZConsts.REMINDER_FUNCTIONID_EXPENDITURE_EDIT:
				intent = new Intent(context, ConstructionPayApplyActivity.class);
				
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_EXPENDITURE_ADUIT://项目支出审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "项目支出");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 9);
				break;
			// The integral, reimbursement, borrowing, common and after-receipt groups follow one
			// pattern: EDIT opens an add form and LOOK a detail screen, both with customId under
			// ID, while ADUIT opens the audit list with codes 10 to 14 in that order.
			case   DDZConsts.REMINDER_FUNCTIONID_Integral_EDIT://积分申请编辑

				intent = new Intent(context, AddIntegralActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_Integral_LOOK://积分申请查看
				intent = new Intent(context, IntegralDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_Integral_ADUIT://积分审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "积分");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 10);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_Reimbursement_EDIT://费用报销编辑
				intent = new Intent(context, AddReimbursementActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_Reimbursement_LOOK://费用报销查看
				intent = new Intent(context, ReimbursementDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_Reimbursement_ADUIT://费用报销审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "报销");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 11);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_REPAYMENT_LOOK://还借申请查看
				intent = new Intent(context, BorrowingOrRepaymentDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_REPAYMENT_EDIT://还借申请编辑
				intent = new Intent(context, AddBorrowingOrRepaymentActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_REPAYMENT_ADUIT://还借申请审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "借还款");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 12);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_COMMON_AUDIT_EDIT://通用编辑
				intent = new Intent(context, AddCommonAuditActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_COMMON_AUDIT_LOOK://通用查看
				intent = new Intent(context, CommonAuditDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_COMMON_AUDIT_ADUIT://通用申请审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "通用");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 13);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_AFTER_RECEIPT_ADUIT://售后收款审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "售后收款");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 14);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_AFTER_RECEIPT_EDIT://售后收款申请编辑
				intent = new Intent(context, AddAfterReceiptActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_AFTER_RECEIPT_LOOK://售后收款申请查看
				intent = new Intent(context, AfterReceiptDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_AFTER_SERVICE_TO_FINISH://售后服务转完成
				
				// Same activity as AFTER_DEAL and REPAIR_REMINDER, which pass no extras; only this
				// route adds a position value.
				intent = new Intent(context, AfterServiceActivity.class);
				// The lowercase literal is a different key from INTENT_EXTRA_POSITION
				// ("POSITION"), since extra keys are case-sensitive; the receiver must read
				// "position".
				intent.putExtra("position", 1);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PURCHASING_PAYMENT_ADUIT://采购付款审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "采购付款");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 15);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PROJECT_DISPATCH://项目改派
				
				// Opens the dispatch screen with no extras; customId is not read.
				intent = new Intent(context, ProjectDispatchActivity.class);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PURCHASING_PAYMENT_LOOK://采购付款查看
			case   DDZConsts.REMINDER_FUNCTIONID_PURCHASING_PAYMENT_EDIT://采购付款编辑
				// Both ids open AuditDetailActivity with a Record holding only id and type; type
				// 15 equals the code the PURCHASING_PAYMENT_ADUIT route passes to the audit list.
				intent = new Intent(context, AuditDetailActivity.class);
				// record is declared directly in the switch body, whose scope spans every case, so
				// the purchase order route below needs another name, orderRecord.
				AuditGetlist.Record record = new AuditGetlist.Record();
				record.id = Long.parseLong(customId);
				record.type = 15;
				// Fields other than id and type keep whatever the Record constructor leaves in
				// them.
				intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record);
				intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
				break;
			// STATUS 4 plus INVOICE_ID; the contract and after-sales invoice routes use the same
			// activity with STATUS 2.
			case   DDZConsts.REMINDER_FUNCTIONID_APPLY_INVOICE_LOOK://开票申请查看
				intent = new Intent(context, ApplyInvoiceManageActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_STATUS, 4);
				intent.putExtra(DDZConsts.INTENT_EXTRA_INVOICE_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PURCHASE_ORDER_ADUIT://采购订单审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "采购订单");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 16);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PURCHASE_ORDER_EDIT://采购订单编辑
			case   DDZConsts.REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK://采购订单查看
				intent = new Intent(context, AuditDetailActivity.class);
				AuditGetlist.Record orderRecord = new AuditGetlist.Record();
				orderRecord.id = Long.parseLong(customId);
				// Type 16 matches the ITEM_CODE that PURCHASE_ORDER_ADUIT passes to the audit
				// list.
				orderRecord.type = 16;
				intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, orderRecord);
				intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");

				break;
			case   DDZConsts.REMINDER_FUNCTIONID_ADUITACCEPTANCE_PRJTYPE://验收审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "验收");
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 3);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_LETTE_ADUIT://发货单审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "发货");
				// Code 17 is used by this route alone.
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 17);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_LETTE_MESSAGE://信息提醒
			case   DDZConsts.REMINDER_FUNCTIONID_LETTE_EDIT://发货单编辑
			case   DDZConsts.REMINDER_FUNCTIONID_LETTE_LOOK://发货单查看
				// The message, edit and look ids all open the same detail screen with customId
				// under ID.
				intent = new Intent(context, LetteDetailActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_HT://开票申请合同编辑
				intent = new Intent(context, ApplyInvoiceManageActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_STATUS, 2);
				intent.putExtra(DDZConsts.INTENT_EXTRA_INVOICE_ID, Long.parseLong(customId));

				break;
			case   DDZConsts.REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_PF://开票申请批发编辑
				
				// Unlike the other invoice routes, this one opens a different activity, puts the
				// id under ID instead of INVOICE_ID, and sets STATUS to 4.
				intent = new Intent(context, InvoiceManageForDealerActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				intent.putExtra(DDZConsts.INTENT_EXTRA_STATUS, 4);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_SH://开票申请售后编辑
				intent = new Intent(context, ApplyInvoiceManageActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_STATUS, 2);
				intent.putExtra(DDZConsts.INTENT_EXTRA_AFTER_CUSTOMER_REPAIRID, 123L);
				intent.putExtra(DDZConsts.INTENT_EXTRA_INVOICE_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_INSTALLFEE_ADUIT://安装费审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "安装费结算单");
				// Code 18 goes with the display name for this audit list.
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 18);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_INSTALLFEE_EDIT://安装费申请
			case   DDZConsts.REMINDER_FUNCTIONID_INSTALLFEE_LOOK://安装费申请
				
				// EDIT and LOOK both open the detail view. FROM_DETAIL carries the INSTALLFEE_LOOK id
				// for both of them.
				intent = new Intent(context, DetailFragmentActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				// The value is the int 87, so the receiver reads an int extra whichever of the two
				// ids arrived.
				intent.putExtra(DDZConsts.INTENT_EXTRA_FROM_DETAIL, DDZConsts.REMINDER_FUNCTIONID_INSTALLFEE_LOOK);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_REPAIR_REMINDER://维修提醒
				// Same bare Intent as AFTER_DEAL: AfterServiceActivity with no extras.
				intent = new Intent(context, AfterServiceActivity.class);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_ADUIT://付款申请单审核
				intent = new Intent(context, AuditListActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "付款单");
				// Code 19, the highest ITEM_CODE any route passes.
				intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_CODE, 19);
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_EDIT://付款申请单编辑
				// The edit id opens the add form, while the look id below opens
				// DetailFragmentActivity.
				intent = new Intent(context, AddPaymentfromActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				break;
			case   DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_LOOK://付款申请单查看
				// Same target and ID key as the install-fee routes; only the FROM_DETAIL value
				// differs, 92 here against 87 there.
				intent = new Intent(context, DetailFragmentActivity.class);
				intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(customId));
				// DetailFragmentActivity receives this function id in the extra.
				intent.putExtra(DDZConsts.INTENT_EXTRA_FROM_DETAIL, DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_LOOK);


				break;
			}
		// Returned unstarted and with no flags; the caller must check for null and, when starting
		// it from a non-Activity Context, add FLAG_ACTIVITY_NEW_TASK itself.
		return intent;
  	}
}
