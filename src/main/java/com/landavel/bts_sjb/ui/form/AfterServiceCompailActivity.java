/*
 * Shows and edits one after-sales repair record, identified by a repair id taken from the
 * launching Intent. onCreate reads that id, requests the fault-type list, builds the popups and
 * the linkman adapter, and then fetches the repair detail from the enterprise server. Every server
 * call posts a JSON body through DDZGetJason and handles the reply in an IGetJason callback, where
 * rc == 0 means success. lstProduct and lstLinkman are the shared state: local product edits are
 * written into lstProduct items and refershProductView rebuilds the rows from them, while saving
 * products or adding or deleting a linkman goes to the server and then reloads the detail, which
 * refills both lists. The handle-action popup sends the user to other screens or to the waste
 * request, depending on the action code chosen.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ProductByBarcodeGet;
import com.landavel.bts_sjb.business.jasondata.ProductByBarcodeSend;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;
import com.landavel.bts_sjb.business.jasondata.RepairDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepairEditLinkmanSend;
import com.landavel.bts_sjb.business.jasondata.RepairEditProduct;
import com.landavel.bts_sjb.business.jasondata.RepairEditProductSend;
import com.landavel.bts_sjb.business.jasondata.RepairEditSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeList;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts_sjb.business.jasondata.RepairSetTime;
import com.landavel.bts_sjb.business.jasondata.RepairSetTimeSend;
import com.landavel.bts_sjb.business.jasondata.RepairWasteSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.NavigationUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.AfterDealView;
import com.landavel.bts_sjb.ui.widget.AfterSaleView;
import com.landavel.bts_sjb.ui.widget.DialogRejectView;
import com.landavel.bts_sjb.ui.widget.HaveCallImageView;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterServiceCompailActivity extends DDZTitleActivity {
    /**
     * Request code whose result stores the returned "PARCELABLE" extra in product.
     * onActivityResult tests each request code separately, so this value must stay different from
     * REQUEST_PRODUCT_CODE (4) and REQUEST_CODE_SCAN (8).
     */
    public static final int CHANGE_PRODUCT = 2;
    @ViewInject(R.id.rl_content)
    RelativeLayout rl_content;
    @ViewInject(R.id.after_addtel)
    ImageView after_addtel;
    @ViewInject(R.id.tv_after_jinji)
    TextView tv_after_jinji;
    @ViewInject(R.id.tv_after_bao)
    TextView tv_after_bao;
    /**
     * Shows the repair code. Its whole row, rl_code, is hidden when the detail carries no code.
     */
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;
    @ViewInject(R.id.rl_ms_msg)
    RelativeLayout rl_ms_msg;
    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    /**
     * fl_change and ll_edit together encode the product mode. fl_change visible with ll_edit gone
     * is read mode, and the reverse is edit mode. refershProductView and the install-time picker
     * read these visibilities to decide whether rows can be edited.
     */
    @ViewInject(R.id.fl_change)
    FrameLayout fl_change;
    @ViewInject(R.id.ll_edit)
    LinearLayout ll_edit;

    @ViewInject(R.id.tv_username)
    TextView tv_username;
    @ViewInject(R.id.lecav_contractphone)
    HaveCallImageView lecav_contractphone;
    @ViewInject(R.id.lecav_cilent)
    LineTitleContentATAView lecav_cilent;
    @ViewInject(R.id.lecav_cilentTelNo)
    LineTitleContentATAView lecav_cilentTelNo;
    @ViewInject(R.id.lecav_factoryNo)
    LineTitleContentATAView lecav_factoryNo;
    @ViewInject(R.id.lecav_telNO)
    HaveCallImageView lecav_telNO;
    @ViewInject(R.id.lecav_custaddr)
    LineTitleContentATAView lecav_custaddr;
    @ViewInject(R.id.lscav_type)
    LineTitleContentATAView lscav_type;
    @ViewInject(R.id.lscav_time)
    LineTitleContentATAView lscav_time;
    /**
     * Its height is set by hand in refreshOtherContactListview, at 41dp per linkman, so that it
     * shows every row without scrolling inside the page.
     */
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    @ViewInject(R.id.fl_change_time)
    FrameLayout fl_change_time;
    /**
     * Bound to lstLinkman itself. Changes to the list appear only after
     * refreshOtherContactListview notifies this adapter.
     */
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.ll_after_deal)
    LinearLayout ll_after_deal;
    @ViewInject(R.id.rl_user_name)
    RelativeLayout rl_user_name;

    /**
     * Content view of popupWindow. Its entry count, from getCustTypeNum, decides how far above the
     * handle button the popup is drawn.
     */
    AfterDealView afterDealView;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    /**
     * Action menu opened from ll_after_deal, built once in loadView.
     */
    PopupWindow popupWindow;
    View pop_float;
    View pop_other_contact;
    /**
     * Full-window overlay for typing a custom product. Confirming it only adds the product to
     * lstProduct locally.
     */
    PopupWindow popupWindow_float;
    /**
     * Full-window overlay for typing a new linkman. Confirming it sends the linkman to the server
     * through addLinkman.
     */
    PopupWindow popupWindow_float_2;
    /**
     * Request code for the product picker, whose result replaces lstProduct.
     */
    private final int REQUEST_PRODUCT_CODE = 4;
    /**
     * Repair being shown. It is -1 when the launching Intent has no "AFTER_CUSTOMER_REPAIRID"
     * extra.
     */
    private long repairId;
    /**
     * Requested visit time in milliseconds. The detail load sets it only when checkTime is not
     * positive, and it is re-read from the time field just before opening the dispatch screen.
     */
    private long reqTime;
    /**
     * Guarantee code from the last detail load, passed on to AfterServiceFinishActivity.
     */
    private int guarantee;
    RepairDetailNew.Repair.Product product;
    /**
     * A single request object reused by every detail load. userId and repairId are rewritten
     * before each call.
     */
    RepairDetailSend repairDetailSend = new RepairDetailSend();
    /**
     * Replaced by a fresh list on each detail load that returns images, and left unchanged when
     * the detail has none.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * 客户id
     */
    int custId = 0;
    /**
     * 客户类型
     */
    int custType = -1;
    /**
     * 联系人列表
     */
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();
    /**
     * 故障类型
     */

    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();
    /**
     * 产品信息
     */
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();
    /**
     * Install-time label of the product row whose picker is open. The picker's listener writes the
     * chosen date through this field.
     */
    private TextView tv_select_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though it contains editable
        // fields such as tv_code.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_after_compail);
        // Injection must follow setContentView and come before any @ViewInject field is used. It
        // also binds the @Event onClick handler.
        x.view().inject(AfterServiceCompailActivity.this);
        // Must run first so that repairId is set before getAfterServiceDetail builds its request.
        loadIntent();
        // The fault-type label is looked up in types when the detail reply is handled. If that
        // reply is handled before the type list has arrived, types is still empty and getType
        // yields null.
        initConfig();
        // Creates linkmanCommonATAAdapter and the popups, which the detail reply handler and the
        // click handlers then use.
        loadView();
        getAfterServiceDetail();
    }

    /**
     * Posts the user id to /repair/gettypelist. On rc 0 the reply's list replaces types. Otherwise
     * a toast shows the error text from DDZResponseUtils and types keeps its previous content,
     * which is empty at start.
     */
    public void initConfig() {
        RepairGetTypeListSend repairGetTypeListSend = new RepairGetTypeListSend();
        repairGetTypeListSend.userId = ddzCache.getAccountEncryId();
        String json = repairGetTypeListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/gettypelist", json, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                RepairGetTypeList repairGetTypeList = new Gson().fromJson(message, RepairGetTypeList.class);

                if (repairGetTypeList.rc == 0) {
                    types = repairGetTypeList.types;
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils routes clicks on each listed id here. Each case opens a popup, dialog or screen, or
     * starts a server call.
     */
    @Event(value = {R.id.after_addtel, R.id.fl_change, R.id.ll_after_receipt, R.id.ll_after_sign, R.id.ll_after_order, R.id.ll_after_deal, R.id.fl_change_time, R.id.tv_product_add, R.id.tv_product_save, R.id.tv_product_cancle})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.after_addtel:
                // Opens the linkman entry overlay. Its confirm button checks the input and then
                // calls addLinkman.
                popupWindow_float_2.showAtLocation(v, Gravity.CENTER, 7, 112);
                break;
            case R.id.ll_after_deal://处理完成
                showCustTypePopupWindow();
                break;
            case R.id.tv_product_add://新增产品
                // Offers two choices. Index 0 opens the product picker with the current list, and
                // index 1 opens the custom-product overlay.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AfterServiceCompailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                alertDialog.setItems(new String[]{"产品选择", "产品自定义"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(AfterServiceCompailActivity.this, AfterSelectProductActivity.class);
                            // The picker starts from the current lstProduct and returns the whole
                            // list under the same "PRODUCES" key. onActivityResult then uses that
                            // list to replace lstProduct.
                            intent.putParcelableArrayListExtra("PRODUCES", lstProduct);
                            intent.putExtra("CUST_ID", custId);
                            intent.putExtra("CUSTOM_TYPE", custType);
                            startActivityForResult(intent, REQUEST_PRODUCT_CODE);
                        } else {
                            // Anchored on the add button v that was clicked.
                            popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
                        }
                    }
                });
                alertDialog.show();

                break;
            case R.id.tv_product_save://保存
                // Sends lstProduct as it stands. The row TextWatchers have already written remark,
                // barcode and install time into its items.
                changeProduct();
                break;
            case R.id.tv_product_cancle://取消
                // Discards local product edits by reloading the detail. When the server returns a
                // product list, the reload also restores read mode.
                getAfterServiceDetail();

                break;
            case R.id.fl_change:
                // ll_edit is made visible first so that any later refershProductView call also
                // builds editable rows. productViewStatus(true) switches the rows already on
                // screen.
                ll_edit.setVisibility(View.VISIBLE);
                fl_change.setVisibility(View.GONE);
                productViewStatus(true);
                break;
            case R.id.ll_after_order:
                Intent intent_order = new Intent(this, AfterProductOrderActivity.class);
                intent_order.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                intent_order.putExtra("AFTER_CUSTOMER_NAME", tv_username.getText().toString());
                startActivity(intent_order);
                break;
            case R.id.ll_after_sign:
                Intent intent_sign = new Intent(this, AfterArrivalSignActivity.class);
                intent_sign.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                startActivity(intent_sign);
                break;
            case R.id.fl_change_time:
                // Date-time picker that starts one minute from now. It returns the chosen time as
                // text in the "yyyy-MM-dd HH:mm" form.
                DialogUIUtils.showDatePick(AfterServiceCompailActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis()+60000, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String currentTime) {
                        // The text is parsed to milliseconds and formatted again, so the field
                        // shows it in the same pattern used everywhere else.
                        lscav_time.setEt_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(currentTime, "yyyy-MM-dd HH:mm"))));
                        // Sends the new time to the server at once. The field already shows the
                        // chosen value whether or not the server accepts it.
                        changeTime(ATADateUtils.str2long(currentTime, "yyyy-MM-dd HH:mm"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Clearing the field means the dispatch action later keeps the reqTime
                        // loaded from the detail, because it re-reads only a non-empty field.
                        lscav_time.setEt_content("");
                    }
                }).show();
                break;
            case R.id.ll_after_receipt:
                // TYPE 1 is passed together with the repair id as "ID".
                Intent intent_reveipt = new Intent(AfterServiceCompailActivity.this, AddAfterReceiptActivity.class);
                intent_reveipt.putExtra("ID", repairId);
                intent_reveipt.putExtra("TYPE", 1);
                startActivity(intent_reveipt);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Each branch reads extras from data.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHANGE_PRODUCT) {
                product = data.getParcelableExtra("PARCELABLE");
            }
            if (requestCode == REQUEST_PRODUCT_CODE) {
                // The picker's list replaces lstProduct completely, and the rows are rebuilt from
                // it.
                ArrayList<RepairEditSend.Repair.Product> products = data.getParcelableArrayListExtra("PRODUCES");
                lstProduct.clear();
                lstProduct.addAll(products);
                refershProductView();
            }
            // et_select was set by the scan icon's click handler to that row's barcode field.
            // setText fires the row's TextWatcher, which stores the code in the product, and the
            // lookup then matches on that stored code.
            if (requestCode == REQUEST_CODE_SCAN){
                //处理扫描结果（在界面上显示）
                String codedContent = data.getStringExtra("codedContent");
                et_select.setText(codedContent);
                getProductByBarcode(codedContent);
            }
        }
    }

    /**
     * Request code for the barcode scanner screen.
     */
    public static final int REQUEST_CODE_SCAN = 8;
    /**
     * Looks the scanned code up on /repair/getproduct. On rc 0 the server's product fields are
     * copied into every lstProduct item whose barCode equals the returned barcode, so duplicate
     * barcodes all get the same data. If no item matches, the rows are still rebuilt but nothing
     * changes.
     */
    private void getProductByBarcode(String codedContent) {
        ProductByBarcodeSend send = new ProductByBarcodeSend();
        send.barCode = codedContent;
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getproduct", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String message) {
                ProductByBarcodeGet getProductByBarcodeGet = new Gson().fromJson(message, ProductByBarcodeGet.class);
                if (getProductByBarcodeGet.rc == 0) {
                    // A reply with no product, or a product without a barcode, is ignored without
                    // any message.
                    if(getProductByBarcodeGet.product == null || getProductByBarcodeGet.product.barCode== null){
                        return;
                    }
                    for (int i = 0; i < lstProduct.size(); i++) {
                        if(getProductByBarcodeGet.product.barCode.equals(lstProduct.get(i).barCode)){
                            lstProduct.get(i).code = getProductByBarcodeGet.product.code;
                            lstProduct.get(i).name = getProductByBarcodeGet.product.name;
                            // Writes into the brand object the item already holds, rather than
                            // replacing that object.
                            lstProduct.get(i).bland.code = getProductByBarcodeGet.product.blandCode;
                            lstProduct.get(i).bland.name = getProductByBarcodeGet.product.blandName;
                            lstProduct.get(i).model = getProductByBarcodeGet.product.model;
                            lstProduct.get(i).barCode = getProductByBarcodeGet.product.barCode;
                            lstProduct.get(i).remark = getProductByBarcodeGet.product.remark;
                            lstProduct.get(i).installTime = getProductByBarcodeGet.product.installTime;
                        }
                    }
                    // Rebuilds the rows from lstProduct so that the copied fields appear.
                    refershProductView();
                }else {
                    ToastUtils.makeText(AfterServiceCompailActivity.this,DDZResponseUtils.GetReCode(getProductByBarcodeGet));
                }
            }
        });

    }

    /**
     * 改派时间
     */
    private void changeTime(long reqTime) {
        // Sends the picked time in milliseconds to /repair/settime. The reqTime field is not
        // changed here, because the dispatch action reads the time back from lscav_time.
        RepairSetTimeSend repairSetTimeSend = new RepairSetTimeSend();
        repairSetTimeSend.userId = ddzCache.getAccountEncryId();
        repairSetTimeSend.repairId = repairId;
        repairSetTimeSend.reqTime = reqTime;
        String json = repairSetTimeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/settime", json, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                RepairSetTime repairSetTime = new Gson().fromJson(message, RepairSetTime.class);
                if (repairSetTime.rc == 0)
                    Toast.makeText(AfterServiceCompailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(repairSetTime), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the repair from /repair/detailnew and refills every section of the screen. It is
     * called on creation, on cancel, and after each successful product save or linkman change.
     * Sections whose data is null in the reply keep their previous content.
     */
    private void getAfterServiceDetail() {
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = repairId;
        String json = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/detailnew", json, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                RepairDetailNew repairDetail = new Gson().fromJson(message, RepairDetailNew.class);
                if (repairDetail.rc == 0) {
                    // custId is narrowed from long to int, and this value is passed to the product
                    // picker.
                    custId = (int) repairDetail.repair.custId;
                    custType = repairDetail.repair.custType;
                    if (repairDetail.repair.code != null && repairDetail.repair.code.length() > 0) {
                        tv_code.setText(repairDetail.repair.code);
                    } else {
                        rl_code.setVisibility(View.GONE);
                    }
                    // An urgency of 0 means none and hides the badge. Any other value is shown as
                    // the text given by DDZTypes.
                    if (repairDetail.repair.urgency != 0) {
                        tv_after_jinji.setVisibility(View.VISIBLE);
                        tv_after_jinji.setText(DDZTypes.getUrgencyType(repairDetail.repair.urgency));
                    } else {
                        tv_after_jinji.setVisibility(View.GONE);
                    }
                    if (repairDetail.repair.guarantee != 0) {
                        tv_after_bao.setVisibility(View.VISIBLE);
                        tv_after_bao.setText(DDZTypes.getGuaranteeType(repairDetail.repair.guarantee));
                    } else {
                        tv_after_bao.setVisibility(View.GONE);
                    }
                    // Stored for the finish screens reached from the action menu.
                    guarantee = repairDetail.repair.guarantee;
                    // With no images, the earlier list and adapter stay in place.
                    if (repairDetail.repair.images != null && repairDetail.repair.images.size() > 0) {
                        lstPhoto = new ArrayList<>();
                        for (int i = 0; i < repairDetail.repair.images.size(); i++) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.ext = repairDetail.repair.images.get(i).ext;
                            imageIcon.showDelete = false;
                            imageIcon.id = repairDetail.repair.images.get(i).id;
                            imageIcon.name = repairDetail.repair.images.get(i).name;
                            imageIcon.url = repairDetail.repair.images.get(i).url;
                            imageIcon.smallUrl = repairDetail.repair.images.get(i).smallurl;
                            lstPhoto.add(imageIcon);
                        }
                        // A new adapter is built over the fresh list on each load instead of
                        // notifying the old one.
                        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AfterServiceCompailActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
                        gv_pic.setAdapter(photoCommonATAAdapter);
                    }
                    if (repairDetail.repair.products != null) {
                        // The list is replaced with the server products, an empty server list
                        // included, so products added or removed only on screen are dropped.
                        lstProduct.clear();
                        lstProduct.addAll(repairDetail.repair.products);
                        // Returns the product area to read mode after every load that brings a
                        // product list.
                        fl_change.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        refershProductView();

                    }
                    // The list is refilled in place because linkmanCommonATAAdapter holds this
                    // same list.
                    if (repairDetail.repair.linkmans != null) {
                        lstLinkman.clear();
                        lstLinkman.addAll(repairDetail.repair.linkmans);
                        refreshOtherContactListview();
                    }
                    tv_username.setText(repairDetail.repair.custName);
                    lecav_contractphone.setContent(repairDetail.repair.phoneNo);
                    lecav_cilent.setEt_content(repairDetail.repair.client);
                    lecav_cilentTelNo.setEt_content(repairDetail.repair.clientTelNo);
                    lecav_factoryNo.setEt_content(repairDetail.repair.factoryNo);
                    lecav_telNO.setContent(repairDetail.repair.telNo);
                    lecav_custaddr.setEt_content(repairDetail.repair.addr);
                    // Rebound on every load, so the listener always uses the most recent reply's
                    // coordinates.
                    lecav_custaddr.getContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A latitude or longitude of exactly 0 is treated as missing
                            // coordinates, and no map is opened.
                            if (repairDetail.repair.latitude == 0 || repairDetail.repair.longitude == 0) {
                                Toast.makeText(AfterServiceCompailActivity.this, "位置坐标错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            NavigationUtil navigationUtil = new NavigationUtil(AfterServiceCompailActivity.this);
                            navigationUtil.selectNavigationMap(repairDetail.repair.latitude, repairDetail.repair.longitude, repairDetail.repair.addr);
                        }
                    });

                    // Shows the fault-type name from types, or null when the id is not found.
                    lscav_type.setEt_content(getType(repairDetail.repair.type));
                    // An empty description hides the description row. The content is expected to
                    // be non-null here.
                    if (repairDetail.repair.content.equals("")) {
                        rl_ms_msg.setVisibility(View.GONE);
                    } else {
                        rl_ms_msg.setVisibility(View.VISIBLE);
                        tv_msgcontent.setText(repairDetail.repair.content);
                    }
                    // A positive checkTime is shown in place of reqTime. reqTime is stored in the
                    // field only when checkTime is not positive.
                    if (repairDetail.repair.checkTime > 0) {
                        lscav_time.setEt_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.checkTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        if (repairDetail.repair.reqTime > 0) {
                            reqTime = repairDetail.repair.reqTime;
                            lscav_time.setEt_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.reqTime), "yyyy-MM-dd HH:mm"));
                        }
                    }
                    // The handle history views are rebuilt only when the list is non-empty. With
                    // an empty list, the container keeps whatever it showed before.
                    if (repairDetail.repair.handles.size() > 0) {
                        if (ll_container.getChildCount() > 0) {
                            ll_container.removeAllViews();
                        }
                        for (int i = 0; i < repairDetail.repair.handles.size(); i++) {
                            AfterSaleView afterSaleView = new AfterSaleView(AfterServiceCompailActivity.this);
                            afterSaleView.refresh(repairDetail.repair.handles.get(i));
                            ll_container.addView(afterSaleView);
                        }
                    }
                    int handleCount = repairDetail.repair.handles.size();
                    // The customer name opens the customer detail screen only when custType is 0
                    // and custId is positive.
                    if (repairDetail.repair.custType == 0 && repairDetail.repair.custId > 0) {
                        rl_user_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AfterServiceCompailActivity.this, CustomerDetailSlideActivity.class);
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                intent.putExtra("CUSTOM_ID", repairDetail.repair.custId);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Scans types one by one, and the last entry with a matching id wins. It returns null when
     * nothing matches or the list is empty. Example: with types [{id 3, "A"}], type 3 gives "A"
     * and type 5 gives null.
     */
    public String getType(int type) {
        String typetext = null;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).id == type) {
                    typetext = types.get(i).name;
                }
            }
        }
        return typetext;
    }

    /**
     * Sets the title and builds the action popup, both entry overlays and the linkman list
     * adapter, wiring their buttons to the methods of this class.
     */
    private void loadView() {
        setTitleBarText("售后处理");
        afterDealView = new AfterDealView(this);

        // The "S19" right chooses which action entries the menu offers: the full set with the
        // right, or the reduced set without it.
        if (ddzApplication.getDdzRight().checkRight("S19")) {
            afterDealView.refreshCustTypes(CustType.getAfterDeal());
        } else {
            afterDealView.refreshCustTypes(CustType.getAfterDealNoPermission());
        }

        popupWindow = new PopupWindow(afterDealView);
        // Giving the PopupWindow a background together with setOutsideTouchable(true) lets a touch
        // outside the menu dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Overlay layout for the custom product. Its inputs are looked up once here and kept in
        // fields.
        pop_float = View.inflate(this, R.layout.activity_add_repair_popup, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // MATCH_PARENT on both sides makes the overlay cover the whole window.
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay takes keyboard input and resizes for the keyboard, so its fields stay
        // visible while typing.
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        //添加pop布局里面的控件
        et_product_name = (EditText) pop_float.findViewById(R.id.et_product_name);
        et_product_model = (EditText) pop_float.findViewById(R.id.et_product_model);
        et_product_bland = (EditText) pop_float.findViewById(R.id.et_product_bland);
        tv_confirm = (TextView) pop_float.findViewById(R.id.tv_confirm);

        // Confirm is enabled only while the trimmed name is non-empty. For example, "  " leaves it
        // disabled and " a" enables it.
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0)
                    tv_confirm.setEnabled(true);
                else
                    tv_confirm.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Cancel clears the three inputs so that the next opening starts blank.
        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        // The new product is added only to lstProduct and the rows. It reaches the server when the
        // save button calls changeProduct.
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                RepairEditSend.Repair.Product product = new RepairEditSend.Repair.Product();
                product.name = et_product_name.getText().toString();
                product.model = et_product_model.getText().toString();
                product.bland.name = et_product_bland.getText().toString();
                lstProduct.add(product);
                refershProductView();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        // Sets the title of the phone-number row.
        lecav_telNO.setTv_title("电话号码");
        // Binds each linkman row to its name and phone, plus call and delete buttons.
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            @Override
            public void convert(CommonSwipeRecycleViewAdapter.ViewHolder holder, final RepairEditSend.Repair.Linkman item, final int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_phone, item.phoneNo);
                ImageView iv_call = (ImageView) holder.getView(R.id.iv_call);
                ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position check skips a tap on a row whose index is no longer in the
                        // list. Deletion goes to the server, and the list is reloaded from the
                        // reply.
                        if (lstLinkman.size() > position)
                            deleteLinkman(lstLinkman.get(position));
                    }
                });
            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);

        // Linkman overlay, set up with the same full-window and keyboard settings as the product
        // overlay.
        pop_other_contact = View.inflate(this, R.layout.activity_add_repair_popup_other_contacts, null);
        pop_other_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float_2 = new PopupWindow(pop_other_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float_2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_2.setFocusable(true);

        et_people_name = (EditText) pop_other_contact.findViewById(R.id.et_people_name);
        et_people_phone = (EditText) pop_other_contact.findViewById(R.id.et_people_phone);

        pop_other_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_2.dismiss();
                et_people_name.setText("");
                et_people_phone.setText("");
            }
        });
        // Confirm checks that both name and phone are non-empty. If not, it shows a toast and
        // leaves the overlay open with the text kept.
        pop_other_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepairEditSend.Repair.Linkman linkman = new RepairEditSend.Repair.Linkman();
                linkman.name = et_people_name.getText().toString();
                linkman.phoneNo = et_people_phone.getText().toString();
                if (linkman.name.length() == 0 || linkman.name == null || linkman.phoneNo.length() == 0 || linkman.phoneNo == null) {
                    ToastUtils.makeText(AfterServiceCompailActivity.this, "请输入完整信息");
                } else {
                    popupWindow_float_2.dismiss();
                    et_people_name.setText("");
                    et_people_phone.setText("");
                    addLinkman(linkman);
                }
            }
        });
    }

    /**
     * Reads the repair id, using -1 when the extra is missing.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        }
    }

    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AfterServiceCompailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("确认退回该任务吗?");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setNeutralButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Input fields of the two overlays, plus et_select, which the scan click points at the barcode
     * field of the tapped row.
     */
    EditText et_product_name, et_product_model, et_product_bland, et_people_name, et_people_phone;
    TextView tv_confirm;
    EditText et_select;
    /**
     * Removes every product row and builds a new one per non-null item. Each row's watchers write
     * remark, barcode and install time back into the item they captured, so lstProduct always
     * holds the on-screen edits. Rows come out editable when ll_edit is visible.
     */
    public void refershProductView() {
        ll_product.removeAllViews();
        for (int i = 0; i < lstProduct.size(); i++) {
            final RepairEditSend.Repair.Product product = lstProduct.get(i);
            if (product != null) {
                View pro_view = View.inflate(AfterServiceCompailActivity.this, R.layout.view_product_show_edit, null);
                TextView tv_name = (TextView) pro_view.findViewById(R.id.tv_name);
                TextView tv_bianhao = (TextView) pro_view.findViewById(R.id.tv_bland);
                TextView tv_xihao = (TextView) pro_view.findViewById(R.id.tv_model);
                final EditText et_remark = (EditText) pro_view.findViewById(R.id.et_remark);
                final EditText et_barcode = (EditText) pro_view.findViewById(R.id.et_barcode);
                final TextView tv_time = (TextView) pro_view.findViewById(R.id.tv_time);
                final LinearLayout ll_time = (LinearLayout) pro_view.findViewById(R.id.ll_time);

                ImageView iv_scan = (ImageView) pro_view.findViewById(R.id.iv_scan);
                // The tag lets the scan click handler find this row's barcode field.
                iv_scan.setTag(et_barcode);
                // An installTime of 0 or less leaves the label at its layout default.
                if(product.installTime>0){
                    tv_time.setText(ATADateUtils.getStrTime(new Date(product.installTime), "yyyy-MM-dd"));
                }
                tv_name.setText(product.name);
                tv_bianhao.setText(product.bland.name);
                tv_xihao.setText(product.model);
                et_remark.setText(product.remark);
                et_barcode.setText(product.barCode);

                // The watchers are added after the fields have been filled, so the initial setText
                // calls do not write back into the item.
                et_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        product.remark = s.toString();
                    }

                });
                et_barcode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        product.barCode = s.toString();
                    }
                });
                // Converts the label text back into installTime whenever it changes. Empty text is
                // ignored, so the earlier value stays.
                tv_time.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(s.toString().length()>0){
                            product.installTime = ATADateUtils.str2long(s.toString(),"yyy-MM-dd");
                        }
                    }
                });
                // Launches the scanner with REQUEST_CODE_SCAN. onActivityResult puts the code into
                // et_select.
                iv_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_select = (EditText) v.getTag();
                        Intent  intent=new Intent(AfterServiceCompailActivity.this,CaptureActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_SCAN);
                    }
                });
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The install-time picker opens only in edit mode, that is, when fl_change
                        // is gone.
                        if (fl_change.getVisibility() == View.GONE) {
                            tv_select_time = (TextView)v;
                            DialogUIUtils.showDatePick(AfterServiceCompailActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis()+60000, 1, 0, new DialogUIDateTimeSaveListener() {
                                @Override
                                public void onSaveSelectedDate(int tag, String currentTime) {
                                    // Setting the label fires its TextWatcher, which stores the
                                    // new date in the product.
                                    tv_select_time.setText(currentTime);
                                }

                                @Override
                                public void onCancelSelectedDate() {

                                }
                            }).show();
                        }
                    }
                });
                // Rows built while in edit mode show their edit controls right away.
                if (ll_edit.getVisibility() == View.VISIBLE) {
                    pro_view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    pro_view.findViewById(R.id.line2).setVisibility(View.VISIBLE);

                    pro_view.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                    pro_view.findViewById(R.id.iv_scan).setVisibility(View.VISIBLE);
                    et_remark.setEnabled(true);
                    et_barcode.setEnabled(true);
                }


                TextView tv_delete = (TextView) pro_view.findViewById(R.id.tv_delete);
                // The tag is the item's index in lstProduct. Null items are skipped, but indices
                // still follow list positions, and the rebuild after each removal tags every row
                // again.
                tv_delete.setTag(i);
                tv_delete.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lstProduct.remove(((Integer) v.getTag()).intValue());
                        refershProductView();
                    }
                });
                ll_product.addView(pro_view);

            }
        }
    }

    /**
     * Notifies the adapter and sets the list height to 41dp per linkman. For example, 3 linkmen
     * give dip2px(123), and an empty list gives a height of 0.
     */
    private void refreshOtherContactListview() {
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = rsv_other_contact.getLayoutParams();
        params.height = DensityUtil.dip2px(this, 41 * lstLinkman.size());
        rsv_other_contact.setLayoutParams(params);
    }

    /**
     * Switches the rows already on screen between edit mode (true) and read mode (false). It does
     * not change the fl_change or ll_edit visibility.
     */
    public void productViewStatus(boolean flag) {
        for (int i = 0; i < ll_product.getChildCount(); i++) {
            View pro_view = ll_product.getChildAt(i);
            EditText et_remark = (EditText) pro_view.findViewById(R.id.et_remark);
            EditText et_barcode = (EditText) pro_view.findViewById(R.id.et_barcode);
            if (flag) {
                pro_view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                pro_view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                pro_view.findViewById(R.id.line3).setVisibility(View.VISIBLE);
                pro_view.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                pro_view.findViewById(R.id.iv_scan).setVisibility(View.VISIBLE);
                et_remark.setEnabled(true);
                et_barcode.setEnabled(true);
            } else {
                pro_view.findViewById(R.id.line1).setVisibility(View.GONE);
                pro_view.findViewById(R.id.line2).setVisibility(View.GONE);
                pro_view.findViewById(R.id.line3).setVisibility(View.GONE);
                pro_view.findViewById(R.id.ll_delete).setVisibility(View.GONE);
                pro_view.findViewById(R.id.iv_scan).setVisibility(View.GONE);
                et_remark.setEnabled(false);
                et_barcode.setEnabled(false);
            }
        }
    }

    /**
     * 处理完成
     */
    private void showCustTypePopupWindow() {

        // Only shows the menu when it is not already open. The selection callback is attached
        // again on each show.
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            ll_after_deal.getLocationOnScreen(location);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //locationX：弹窗的位置，相对左上角，负数表示左上角超出左上角多少
            //locationY：弹窗的位置，相对左上角，负数表示左上角超出左上角多少
            popupWindow.showAtLocation(ll_after_deal, Gravity.NO_GRAVITY, location[0] + 50, location[1] - DensityUtil.dip2px(this, afterDealView.getCustTypeNum() * 61.0f));
            afterDealView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    popupWindow.dismiss();
                    // Action codes map as follows: 0 dispatch, 1 unable-to-finish screen, 2
                    // later-operation screen, 3 and 4 the finish screen, 5 a remark dialog that
                    // leads to wasteRepair, and 6 the offer screen.
                    switch (custType.code) {
                        case 0:
                            Intent intent = new Intent(AfterServiceCompailActivity.this, AfterDispatchSelectActivity.class);
                            intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            // A non-empty time field overrides reqTime, so a newly picked time is
                            // the one passed to dispatch.
                            if (!TextUtils.isEmpty(lscav_time.getEt_content())) {
                                reqTime = ATADateUtils.str2long(lscav_time.getEt_content(), "yyyy-MM-dd HH:mm");
                            }
                            intent.putExtra("REQ_TIME", reqTime);
                            intent.putExtra("AFTER_DISPATCH_FROM", 1);
                            AfterServiceCompailActivity.this.startActivity(intent);
                            break;
                        case 1:
                            Intent intent1 = new Intent(AfterServiceCompailActivity.this, TaskOperateActivity.class);
                            intent1.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            intent1.putExtra("FROM", "无法完成");
                            AfterServiceCompailActivity.this.startActivity(intent1);
                            break;
                        case 2:
                            Intent intent_late = new Intent(AfterServiceCompailActivity.this, TaskOperateLaterActivity.class);
                            intent_late.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            AfterServiceCompailActivity.this.startActivity(intent_late);
                            break;
                        case 3:
                            Intent intent_finish = new Intent(AfterServiceCompailActivity.this, AfterServiceFinishActivity.class);
                            intent_finish.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            intent_finish.putExtra("AFTER_GUARANTEE", guarantee);
                            // FROM 0 here and FROM 1 in case 4 tell the shared
                            // AfterServiceFinishActivity which action opened it.
                            intent_finish.putExtra("FROM", 0);
                            AfterServiceCompailActivity.this.startActivity(intent_finish);
                            break;
                        case 4:
                            Intent intent_charge = new Intent(AfterServiceCompailActivity.this, AfterServiceFinishActivity.class);
                            intent_charge.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            intent_charge.putExtra("AFTER_GUARANTEE", guarantee);

                            intent_charge.putExtra("FROM", 1);
                            AfterServiceCompailActivity.this.startActivity(intent_charge);
                            break;
                        case 5:
                            DialogRejectView rejectView = new DialogRejectView(AfterServiceCompailActivity.this);
                            rejectView.setEditViewHint("请输入备注");
                            // The remark may not be empty before OK is accepted.
                            rejectView.setEditCanBeNull(false);
                            final Dialog dialog = new Dialog(AfterServiceCompailActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    //令dialog不显示标题
                            dialog.addContentView(rejectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  //将子类的view添加到dialog的view里
                            rejectView.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
                                @Override
                                public void onCancelClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOKClick(String edit) {
                                    // The dialog is not dismissed here. On success, wasteRepair
                                    // opens AfterServiceActivity.
                                    wasteRepair(edit);
                                }
                            });
                            dialog.show();
                            break;
                        case 6:
                            Intent intent_offer = new Intent(AfterServiceCompailActivity.this, AfterOfferOperateActivity.class);
                            intent_offer.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            AfterServiceCompailActivity.this.startActivity(intent_offer);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sends the whole lstProduct to /repair/editproduct. On success it reloads the detail, which
     * refills the list and returns to read mode. On failure the local edits stay on screen.
     */
    private void changeProduct() {
        RepairEditProductSend repairEditProductSend = new RepairEditProductSend();
        repairEditProductSend.userId = ddzCache.getAccountEncryId();
        repairEditProductSend.repairId = repairId;
        repairEditProductSend.products.addAll(lstProduct);
        String  json=repairEditProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/editproduct", json, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                RepairEditProduct repairEditProduct  =new Gson().fromJson(message,RepairEditProduct.class);
                if(repairEditProduct.rc==0){
                    Toast.makeText(AfterServiceCompailActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    getAfterServiceDetail();
                }else {

                    Toast.makeText(AfterServiceCompailActivity.this,DDZResponseUtils.GetReCode(repairEditProduct),Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Sends the new linkman together with the repair id. On success it reloads the detail, which
     * refreshes the linkman list.
     */
    private void addLinkman(RepairEditSend.Repair.Linkman linkman) {
        RepairEditLinkmanSend send = new RepairEditLinkmanSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        send.linkman = linkman;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/addlinkman", json, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                BaseGet baseGet = new Gson().fromJson(message, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    getAfterServiceDetail();
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Only the linkman's id is sent, with no repair id. On success the detail reload drops the
     * linkman from the list.
     */
    private void deleteLinkman(RepairEditSend.Repair.Linkman linkman) {
        RepairEditLinkmanSend send = new RepairEditLinkmanSend();
        send.userId = ddzCache.getAccountEncryId();
        send.linkId = linkman.id;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/deletelinkman", json, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                BaseGet baseGet = new Gson().fromJson(message, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getAfterServiceDetail();
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Posts the remark to /repair/waste. On success it returns to AfterServiceActivity, passing
     * "position" 1. On failure it shows the error and the remark dialog stays open.
     */
    private void wasteRepair(String remark) {
        RepairWasteSend send = new RepairWasteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        send.remark = remark;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/waste", json, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                BaseGet baseGet = new Gson().fromJson(message, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                    Intent intent_after = new Intent(AfterServiceCompailActivity.this, AfterServiceActivity.class);
                    // With CLEAR_TOP, an existing AfterServiceActivity in the task is brought
                    // forward and the activities above it, this one included, are finished.
                    intent_after.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent_after.putExtra("position", 1);
                    startActivity(intent_after);
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
