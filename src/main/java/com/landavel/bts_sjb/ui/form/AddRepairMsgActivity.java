/*
 * Collects the details of a new after-sales repair record and submits it to the enterprise server.
 * The details are customer fields, extra contacts, products, attachments (picked images and a
 * recorded voice clip), assigned workers, urgency, guarantee and type. onCreate injects the views,
 * then initConfig fetches the repair types, initView builds the adapters and popups, and initEvent
 * wires the listeners that depend on them. Child activities report back through onActivityResult
 * into shared lists and into the repairEditSend request object, which is filled step by step.
 * Submitting runs doSubmit (validation), then uploadFiles (uploads new local files and collects
 * their ids), then submitFinally (posts the record and closes the screen when rc is 0).
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ProductByBarcodeGet;
import com.landavel.bts_sjb.business.jasondata.ProductByBarcodeSend;
import com.landavel.bts_sjb.business.jasondata.RepairEdit;
import com.landavel.bts_sjb.business.jasondata.RepairEditNewSend;
import com.landavel.bts_sjb.business.jasondata.RepairEditSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeList;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Inherits the ddzCache (account id, enterprise URL, user name) and the title bar setters used
 * throughout.
 */
public class AddRepairMsgActivity extends DDZTitleActivity {
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.lecav_contractname)
    LineEditCommonATAView lecav_contractname;
    @ViewInject(R.id.lecav_contractphone)
    LineEditCommonATAView lecav_contractphone;
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;
    @ViewInject(R.id.lecav_cilent)
    LineEditCommonATAView lecav_cilent;
    @ViewInject(R.id.lecav_cilentTelNo)
    LineEditCommonATAView lecav_cilentTelNo;
    @ViewInject(R.id.lecav_factoryNo)
    LineEditCommonATAView lecav_factoryNo;
    @ViewInject(R.id.lecav_telNo)
    LineEditCommonATAView lecav_telNO;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.lscav_source)
    LineShowCommonATAView lscav_source;
    @ViewInject(R.id.lscav_sign_guarantee)
    LineShowCommonATAView lscav_sign_guarantee;
    @ViewInject(R.id.lscav_sign_jinji)
    LineShowCommonATAView lscav_sign_jinji;
    @ViewInject(R.id.after_addtel)
    ImageView after_addtel;
    /**
     * Adapter over lstPhoto for gv_pic; it must be notified after each change to lstPhoto because
     * it reads that list directly.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_touser)
    LineShowCommonATAView lscav_touser;
    /**
     * Set from the shared AudioRecoderUtils instance in initEvent; onStop calls stopRecord on it,
     * so initEvent must have run before the activity can be stopped.
     */
    AudioRecoderUtils mAudioRecoderUtils;
    @ViewInject(R.id.rsv_product)
    RecycleSwipeView rsv_product;
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;

    /**
     * Binds lstProduct directly, so rows edit the product objects in place and submitFinally sends
     * those same objects.
     */
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product> productCommonATAAdapter;
    /**
     * Binds lstLinkman directly; additions and deletions go to the list and are then shown through
     * refreshOtherContactListview.
     */
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;
    /**
     * Binds lstPortraitInfo, whose last entry is normally the portraitInfoAdd placeholder drawn as
     * an add icon.
     */
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    /**
     * Each request code below selects a branch in onActivityResult; REQUEST_CODE 1 shares its
     * value with the audio permission request, but the two arrive through separate callbacks.
     */
    private static int REQUEST_CODE_CUSTOMER = 2;
    private static int REQUEST_CODE = 1;
    private static int REQUEST_PRODUCT_CODE = 4;
    private static final int REQUEST_PHOTO_IMAGE = 3;
    /**
     * Used for the barcode capture screen; the scanned text goes into et_select, the barcode field
     * remembered at tap time.
     */
    public static final int REQUEST_CODE_SCAN = 8;
    private static final int REQUEST_SALESMAN = 456;
    private static final int REQUEST_SOURCE = 567;
    /**
     * Stays 0 and -1 until a customer is chosen; both are passed to AfterSelectProductActivity so
     * the product chooser can work from the current customer.
     */
    int custId = 0;
    int custType = -1;
    /**
     * Attachment list for gv_pic: local image paths, wav clips, and one isAddBtn item kept as the
     * last element by the RemoveFileAdd/addFileAdd pairs.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Holds the path list from the most recent image picker result only.
     */
    private ArrayList<String> lstPhotoPath;
    /**
     * Workers the record is sent to, followed by the portraitInfoAdd placeholder, which
     * submitFinally skips.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Starts as the logged-in user's id (set in initView) and is replaced when a salesman is
     * chosen.
     */
    private Long salesmanId;
    /**
     * Null until a source is chosen; submitFinally sends whatever value it holds.
     */
    private String sourceCode;

    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent;
    /**
     * Server ids of attachments; uploadFiles rebuilds it on each submit and submitFinally turns it
     * into repair.images.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    /**
     * Request body filled gradually: urgency and guarantee in initView, type, reqTime and customer
     * data on selection, and the remaining fields in submitFinally.
     */
    RepairEditNewSend repairEditSend = new RepairEditNewSend();

    /**
     * Order matters: views must be injected before initConfig and initView use them, and initView
     * must run before initEvent because initEvent attaches listeners to popup views created in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form first opens, even though the form starts
        // with editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_repair);
        x.view().inject(this);
        initConfig();
        initView();

        initEvent();
        // DialogUIUtils needs this init before showDatePick and showCustomBottomAlert are used;
        // those calls only happen from later user clicks.
        DialogUIUtils.init(this.getApplication());
    }

    /**
     * Asynchronously loads the repair type list; until a reply with rc 0 arrives, types stays
     * empty and inputCustFrom only shows its empty-list toast.
     */
    public void initConfig() {
        RepairGetTypeListSend  listSend=new RepairGetTypeListSend();
        listSend.userId=ddzCache.getAccountEncryId();
        String json=listSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/gettypelist", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonValue) {
                Gson gson = new Gson();
                RepairGetTypeList getTypeList = gson.fromJson(jsonValue, RepairGetTypeList.class);
                // On rc 0 the list is replaced wholesale; on any other rc, the old (initially
                // empty) list is kept and the server's message is shown.
                if (getTypeList.rc==0){
                    types=getTypeList.types;
                }else{
                    Toast.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(getTypeList), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    //----------------------------------------------------选择联系人----------------------------------------------------
    View pop_other_contact;
    /**
     * Full-screen overlay popup for typing one extra contact's name and phone.
     */
    PopupWindow popupWindow_float_2;
    EditText et_people_name;
    EditText et_people_phone;
    TextView tv_confirm_other_contact;

    //----------------------------------------------------添加产品----------------------------------------------------
    private EditText et_select;
    /**
     * Row index of the last tapped time or scan control; the result handlers write through
     * tv_select_time and et_select instead.
     */
    private int select_position;
    View pop_float;
    /**
     * Full-screen overlay popup for adding a product by hand (name, model, brand).
     */
    PopupWindow popupWindow_float;
    EditText et_product_name;
    EditText et_product_model;
    EditText et_product_bland;
    TextView tv_confirm;
    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;

    /**
     * Builds the title bar, both popups with their list adapters, the required-field labels, the
     * default choices and the two grid adapters.
     */
    private void initView() {
        this.setTitleBarText("添加售后信息");
        // The right title action opens the customer search; its result arrives as
        // REQUEST_CODE_CUSTOMER and fills and locks the name, phone and address fields.
        this.setTitleBarRightText("查询", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(AddRepairMsgActivity.this, AfterEditSelectCusActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
            }
        });

        //----------------------------------------------------选择联系人----------------------------------------------------
        pop_other_contact = View.inflate(this, R.layout.activity_add_repair_popup_other_contacts, null);
        // Overlay colour on a MATCH_PARENT popup dims the whole form behind the dialog.
        pop_other_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float_2 = new PopupWindow(pop_other_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float_2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//这个属性是控制键盘是否可以获得焦点
        // ADJUST_RESIZE with INPUT_METHOD_NEEDED lets the keyboard push the popup content up
        // instead of covering its inputs.
        popupWindow_float_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Without a focusable popup, the EditTexts inside it could not receive keyboard input.
        popupWindow_float_2.setFocusable(true);
        et_people_name = (EditText) pop_other_contact.findViewById(R.id.et_people_name);
        et_people_phone = (EditText) pop_other_contact.findViewById(R.id.et_people_phone);
        tv_confirm_other_contact = (TextView) pop_other_contact.findViewById(R.id.tv_confirm);
        // Each row shows one linkman with a call and a delete icon; position is captured at bind
        // time.
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(AddRepairMsgActivity.this,lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            @Override
            public void convert(ViewHolder holder, final RepairEditSend.Repair.Linkman linkman, final int position) {
                holder.setText(R.id.tv_name, linkman.name);
                holder.setText(R.id.tv_phone, linkman.phoneNo);
                ImageView iv_call = (ImageView) holder.getView(R.id.iv_call);
                final ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);

                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkman.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured position may be stale after earlier removals, so it is
                        // checked against the current size before removing.
                        if(lstLinkman.size()>position){
                            lstLinkman.remove(position);
                            refreshOtherContactListview();
                        }
                    }
                });

            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        // Pull-to-refresh and load-more are turned off because the list is filled locally.
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);

      //----------------------------------------------------添加产品----------------------------------------------------
        pop_float = View.inflate(this, R.layout.activity_add_repair_popup, null);
       pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//这个属性是控制键盘是否可以获得焦点
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        et_product_name = (EditText) pop_float.findViewById(R.id.et_product_name);
        et_product_model = (EditText) pop_float.findViewById(R.id.et_product_model);
        et_product_bland = (EditText) pop_float.findViewById(R.id.et_product_bland);
        tv_confirm = (TextView) pop_float.findViewById(R.id.tv_confirm);
        // Each product row edits remark, barcode and install time in place; watchers are swapped
        // on every bind because rows are recycled.
        productCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product>(this,lstProduct, R.layout.view_select_product) {
            @Override
            public void convert(final ViewHolder holder, final RepairEditSend.Repair.Product repairProdect, final int position) {
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(lstProduct.size()>position){
                            lstProduct.remove(position);
                            refreshListview();
                        }
                    }
                });
                holder.setText(R.id.tv_name, repairProdect.name);
                holder.setText(R.id.tv_bland, repairProdect.bland.name);
                holder.setText(R.id.tv_model, repairProdect.model);
                // Found through the root view so the same recycled view instances are reached on
                // each bind.
                final EditText et_remark = (EditText) holder.getRootView().findViewById(R.id.et_remark);
                final EditText et_barcode = (EditText) holder.getRootView().findViewById(R.id.et_barcode);
                final TextView tv_time = (TextView) holder.getRootView().findViewById(R.id.tv_time);
                // A recycled row still carries the watcher from its previous binding in each
                // view's tag; removing it before setText stops the old watcher from writing this
                // row's text into another product.
                et_remark.removeTextChangedListener((TextWatcher) et_remark.getTag());
                et_barcode.removeTextChangedListener((TextWatcher) et_barcode.getTag());
                tv_time.removeTextChangedListener((TextWatcher) tv_time.getTag());
                ImageView iv_scan = (ImageView) holder.getView(R.id.iv_scan);
                // The scan icon carries its row's barcode field so the scan result can be written
                // back to the right row.
                iv_scan.setTag(et_barcode);//条码
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tv_select_time remembers the tapped field; the picker starts at now plus
                        // one minute, and writing the chosen date triggers
                        // installTimeTextChangeListener, which updates the product.
                        select_position = position;
                        tv_select_time = (TextView) v;
                        DialogUIUtils.showDatePick(AddRepairMsgActivity.this, Gravity.CENTER, "选择日期", 60000L + System.currentTimeMillis(), 1, 0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String selectDate) {
                                tv_select_time.setText(selectDate);
                            }

                            @Override
                            public void onCancelSelectedDate() {
                            }
                        }).show();
                    }
                });
                iv_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scan result comes back as REQUEST_CODE_SCAN in onActivityResult,
                        // which fills et_select and looks the barcode up.
                        select_position=position;
                        et_select = (EditText) v.getTag();
                        Intent intent = new Intent(AddRepairMsgActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);

                    }
                });
                //时间
                if (repairProdect.installTime > 0) {
                    // installTime is in epoch milliseconds; any value of 0 or less is shown as an
                    // empty field.
                    tv_time.setText(ATADateUtils.getStrTime(new Date(repairProdect.installTime), "yyyy-MM-dd"));
                } else {
                    tv_time.setText("");
                }
                // The text is set while no watcher is attached, so filling the row does not write
                // back into the model.
                et_remark.setText(repairProdect.remark);
                et_barcode.setText(repairProdect.barCode);
                TextWatcher onTextChangeListener = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes into lstProduct at the bound position, so submitFinally sends the
                        // typed or scanned barcode.
                        lstProduct.get(position).barCode = s.toString();
                    }
                };
                TextWatcher remarkTextChangeListener = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        lstProduct.get(position).remark = s.toString();
                    }
                };
                TextWatcher installTimeTextChangeListener = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text is ignored, so clearing the field keeps the previous
                        // installTime; otherwise the text is parsed back to milliseconds by
                        // ATADateUtils.str2long.
                        if (s.toString().length() > 0)
                            lstProduct.get(position).installTime = ATADateUtils.str2long(s.toString(), "yyy-MM-dd");
                    }
                };
                // Each watcher is stored in its view's tag so the next bind of this recycled row
                // can remove it first.
                et_barcode.addTextChangedListener(onTextChangeListener);
                et_barcode.setTag(onTextChangeListener);
                et_remark.addTextChangedListener(remarkTextChangeListener);
                et_remark.setTag(remarkTextChangeListener);
                tv_time.addTextChangedListener(installTimeTextChangeListener);
                tv_time.setTag(installTimeTextChangeListener);
            }
        };
        rsv_product.setAdapter(productCommonATAAdapter);
        rsv_product.setRefreshLoadStatus(false);
        // The HTML markup colours an asterisk that marks required fields; the same marker is used
        // on the labels below.
        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));

        lscav_sign_jinji.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>紧急程度"));
        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>接单员"));
        // The logged-in user is the default salesman, so the salesman check in doSubmit passes
        // unless the name is empty.
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId=ddzCache.getRealUserId();
        lecav_contractname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户名称"));
        lecav_contractphone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>地址"));
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>类别"));
        tv_sign.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>问题描述"));
        lecav_cilent.setTv_title("委托方");
        lecav_cilentTelNo.setTv_title("委托方电话");
        lecav_factoryNo.setTv_title("厂家售后单号");
        lecav_telNO.setTv_title("电话");

        // Default urgency is index 0 (code 0); default guarantee is 0, the same code the clear
        // choice in inputGuarantee sets.
        lscav_sign_jinji.setTv_content(jinjiItems[0]);
        repairEditSend.repair.urgency = jinjiCodes[0];
        repairEditSend.repair.guarantee = 0;
        ///选择图片
        ImageIcon item = new ImageIcon();
        // Seeds the add button as the only attachment; every later insert removes it, appends, and
        // re-adds it so it stays last.
        item.isAddBtn = true;
        lstPhoto.add(item);

        // Grid adapter for gv_pic built over lstPhoto; later changes to lstPhoto are shown through
        // notifyDataSetChanged.
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AddRepairMsgActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();


        // The placeholder shows the add drawable with no name; real workers load their url as a
        // circular image with a fallback portrait on failure.
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo item, int position) {
               ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                if(item.isAdd){
                    iv_portrait.setImageDrawable(AddRepairMsgActivity.this.getResources().getDrawable( R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name,"");
                }else{
                    x.image().bind(iv_portrait, item.url, new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable( R.drawable.ic_common_protrait)).build());
                    holder.setText(R.id.tv_name,item.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        // One shared placeholder instance, so the contains checks in AddPortraitAdd and
        // RemovePortraitAdd can find it.
        portraitInfoAdd=new PortraitInfo();
        portraitInfoAdd.isAdd=true;
        AddPortraitAdd();
    }
    PortraitInfo portraitInfoAdd;

    /**
     * Wires the recorder callbacks, the attachment and worker grids, and both popups' cancel,
     * confirm and text listeners.
     */
    private void initEvent() {
        // During recording onUpdate drives setDialogImage with the level; when a recording ends
        // onStop stores its file path in mfilePath.
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            //录音中....db为声音分贝，time为录音时长
            @Override
            public void onUpdate(double db, long time) {
                //根据分贝值来设置录音时话筒图标的上下波动
                setDialogImage(db);
            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath) {
                // Overwritten by each recording; the next voice sheet replays it and the next
                // release adds it as an attachment.
                mfilePath = filePath;
            }
        });
        this.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the add-button cell opens the chooser; taps on existing attachments do
                // nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddRepairMsgActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    builder.setItems(new String[]{"图片选择","语音"},new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choice 0 opens the multi-image picker; choice 1 opens a
                            // press-and-hold recording sheet.
                            if(which==0){
                                pickImage(REQUEST_PHOTO_IMAGE);
                            }else if(which==1){
                                View view2 = View.inflate(AddRepairMsgActivity.this, R.layout.view_record_buttom, null);
                                final RelativeLayout rl_bottom = (RelativeLayout) view2.findViewById(R.id.rl_bottom);
                                // setDialogImage draws the level on this view, so it is assigned
                                // before any recording can start from this sheet.
                                iv_show_detail = (ImageView) view2.findViewById(R.id.iv_show_detail);
                                final TextView tv_record = (TextView) view2.findViewById(R.id.tv_record);
                                final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(AddRepairMsgActivity.this,view2 );
                                buildBean.show();
                                //已有录音时先播放
                                if (!TextUtils.isEmpty(mfilePath)) {
                                    // When a clip from an earlier recording exists, it is played
                                    // as soon as the sheet opens, and the completion listener
                                    // stops the player at the end.
                                    mAudioRecoderUtils = AudioRecoderUtils.getInstance();
                                    mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
                                        @Override
                                        public void startPlayer() {
                                            Log.e("DDZTAG", "startPlayer:开始播放了");
                                        }

                                        @Override
                                        public void stopPlayer() {
                                            Log.e("DDZTAG", "startPlayer:停止播放了");
                                        }

                                        @Override
                                        public void onException() {
                                            Log.e("DDZTAG", "startPlayer:播放出异常了");
                                        }
                                    });
                                    mAudioRecoderUtils.openPlayer(mfilePath);
                                    mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mAudioRecoderUtils.stopPlayer();
                                        }
                                    });
                                }

                                // Press-and-hold control: ACTION_DOWN starts recording only if
                                // RECORD_AUDIO is granted, otherwise it asks for it; returning
                                // true consumes the event so ACTION_UP still arrives.
                                rl_bottom.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        switch (event.getAction()) {
                                            case MotionEvent.ACTION_DOWN:
                                                if (checkPermission()) {
                                                    tv_record.setText("松开保存"); // 按下开始录音
                                                    //点击录音动作执行的方法
                                                    mAudioRecoderUtils.startRecord();
                                                    iv_show_detail.setVisibility(View.VISIBLE);
                                                } else {
                                                    requestPermission();
                                                }
                                                break;
                                            case MotionEvent.ACTION_UP:
                                                // With no permission, release does nothing, matching
                                                // a press that never started recording.
                                                if (!checkPermission()) {
                                                    break;
                                                }
                                                iv_show_detail.setVisibility(View.GONE);
                                                // Stopping the recorder ends the clip; the sheet is
                                                // then dismissed and the clip added as an
                                                // attachment.
                                                mAudioRecoderUtils.stopRecord();
                                                tv_record.setText("按住说话");
                                                DialogUIUtils.dismiss(buildBean);
                                                //松开录音动作执行的方法
                                                ImageIcon icon = new ImageIcon();//添加语音ICON
                                                // The new wav icon takes its path from mfilePath,
                                                // which the recorder's onStop callback sets.
                                                icon.url = mfilePath;
                                                icon.tag = "";
                                                icon.ext = "wav";
                                                icon.showDelete=true;
                                                // Removing the add button, appending, then re-adding
                                                // keeps the add button as the grid's last cell.
                                                RemoveFileAdd();
                                                lstPhoto.add(icon);
                                                addFileAdd();
                                                photoCommonATAAdapter.notifyDataSetChanged();

                                                break;
                                        }
                                        return true;
                                    }
                                });

                            }
                        }
                    });
                    builder.show();
                }
            }
        });
        // The add cell opens the worker chooser with the current list; any other cell asks for
        // confirmation and then removes that worker.
        this.gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(AddRepairMsgActivity.this, AfterSelectMasterActivity.class);
                    // The list passed to the chooser still contains the add placeholder; the
                    // returned list is de-duplicated and re-capped in onActivityResult.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    new DeleteLogUtil(AddRepairMsgActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstPortraitInfo.remove(position);
                            // Re-adds the placeholder only if it is missing, so deleting never
                            // leaves the grid without an add cell.
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");

                }

            }
        });
        //----------------------------------------------------选择联系人----------------------------------------------------
        pop_other_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            // Cancel closes the popup and clears both inputs so the next open starts empty.
            @Override
            public void onClick(View v) {
                popupWindow_float_2.dismiss();
                et_people_name.setText("");
                et_people_phone.setText("");
            }
        });
        // Cancel closes the product popup and clears its three inputs.
        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        // Confirm is enabled only while the product name has non-space text, so a name of only
        // spaces keeps it disabled.
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A contact is added only when both name and phone are non-empty, otherwise a toast is
        // shown and the popup stays open with its input.
        pop_other_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepairEditSend.Repair.Linkman linkman = new RepairEditSend.Repair.Linkman();
                linkman.name = et_people_name.getText().toString();
                linkman.phoneNo = et_people_phone.getText().toString();
                if (linkman.name.length() == 0 || linkman.name == null || linkman.phoneNo.length() == 0 || linkman.phoneNo == null) {
                    ToastUtils.makeText(AddRepairMsgActivity.this, "请输入完整信息");
                } else {
                    lstLinkman.add(linkman);
                    refreshOtherContactListview();
                    popupWindow_float_2.dismiss();
                    et_people_name.setText("");
                    et_people_phone.setText("");
                }

            }
        });

        // Builds a product from the three inputs with its other fields at their defaults, appends
        // it, resizes the list and clears the inputs.
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                RepairEditSend.Repair.Product product = new RepairEditSend.Repair.Product();
                product.name = et_product_name.getText().toString();
                product.model = et_product_model.getText().toString();
                // Writes through product.bland, which a freshly built Product must already hold
                // for this line to run.
                product.bland.name = et_product_bland.getText().toString();
                lstProduct.add(product);
                refreshListview();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
    }
    /**
     * The picker's selected paths return to onActivityResult under requestCode; if storage read
     * access is missing, only a permission request is made and the user must tap again.
     */
    private void pickImage(int requestCode) {

        // Below Jelly Bean the picker opens without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), 101);
            } else {
                MultiImageSelector selector = MultiImageSelector.create(this);
                // The picker offers a camera tile and multiple selection.
                selector.showCamera(true);
                selector.multi();
                selector.start(this,requestCode);
            }
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.multi();
            selector.start(this, requestCode);
        }
    }
    /**
     * Shows an explanation dialog with the given rationale first when the platform says one is
     * due; otherwise it asks straight away.
     */
    private void requestPermission(final String permission,final String rationale,final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AddRepairMsgActivity.this, new String[] {permission},requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel,null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {permission},requestCode);
        }
    }
    /**
     * Results for code 101 (storage for the picker) are handled here and not passed on; the picker
     * is not reopened automatically. All other codes, including the audio request, go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==101){
            int grantResult=grantResults[0];
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Removes the shared placeholder if present; used before rebuilding the worker list.
     */
    private void RemovePortraitAdd(){
        if(lstPortraitInfo.contains(portraitInfoAdd)){
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }
    /**
     * Appends the placeholder only when contains reports it absent, so repeated calls add it once,
     * at the end.
     */
    private void AddPortraitAdd(){
        if(!lstPortraitInfo.contains(portraitInfoAdd)){
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    /**
     * mfilePath holds the latest recording, tv_select_time the date field being edited, and
     * iv_show_detail the level indicator of the open voice sheet.
     */
    private String mfilePath;
    private TextView tv_select_time;
    ImageView iv_show_detail;

    /**
     * xUtils binds clicks on every listed id to this one method; the switch on the view id picks
     * the action.
     */
    @Event(value = {R.id.after_addtel, R.id.lscav_time, R.id.lscav_type, R.id.lscav_sign_jinji, R.id.lscav_sign_guarantee, R.id.lscav_source, R.id.lscav_salesman,R.id.tv_select_product,R.id.tv_add_product, R.id.rl_botton})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_salesman:
                Intent intent=new Intent(this,SelectSalesmanActivity.class);
                // Passes the current salesmanId so the chooser knows the present choice; the reply
                // arrives as REQUEST_SALESMAN.
                intent.putExtra("AFTER_MASTER_ID",  salesmanId);
                startActivityForResult(intent, REQUEST_SALESMAN);
                break;
            case R.id.lscav_sign_jinji:
                inputJinJi();
                break;
            case R.id.lscav_sign_guarantee:
                inputGuarantee();
                break;
            case R.id.lscav_source:
                Intent intent1 = new Intent(this, BaseDataGetActivity.class);
                // The chooser is keyed by this category code; the reply arrives as REQUEST_SOURCE
                // with a name and an id.
                intent1.putExtra("BASEDATA_TYPE", "542"); //传入基础资料纯数字分类编码
                startActivityForResult(intent1, REQUEST_SOURCE);
                break;
            case R.id.lscav_type:
                inputCustFrom();
                break;
            case R.id.lscav_time:
                // A date-and-time picker starting one minute ahead; a save parses the string to
                // milliseconds for reqTime and formats it again for the label, and a cancel blanks
                // the label but leaves reqTime as it was.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000L, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectDate) {
                        repairEditSend.repair.reqTime = ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm");
                        lscav_time.setTv_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.after_addtel:
                // Both popups open centred with a fixed offset over the current window.
                popupWindow_float_2.showAtLocation(v, Gravity.CENTER, 7, 112);
                break;
            case R.id.tv_add_product:
                popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
                break;
            case R.id.tv_select_product:
                Intent intent2 = new Intent(this, AfterSelectProductActivity.class);
                // Sends the current products plus the customer id and type; the returned list
                // replaces lstProduct entirely.
                intent2.putParcelableArrayListExtra("PRODUCES", lstProduct);
                intent2.putExtra("CUST_ID", custId);
                intent2.putExtra("CUSTOM_TYPE", custType);
                startActivityForResult(intent2, REQUEST_PRODUCT_CODE);
                break;
            case R.id.rl_botton://提交
                doSubmit();
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure: salesman, customer name, phone,
     * description or attachment, address, type. Only if all pass is the progress shown and the
     * upload started.
     */
    private void doSubmit() {
        if(ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())){
            Toast.makeText(this, "请选择接单员", Toast.LENGTH_SHORT).show();
            return;
        }
        if(lecav_contractname.getEt_ContentForStr()==null||lecav_contractname.getEt_ContentForStr().length()<=0){
            Toast.makeText(this, "客户名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(lecav_contractphone.getEt_ContentForStr()==null||lecav_contractphone.getEt_ContentForStr().length()<=0){
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty description is allowed when any non-add attachment exists; for example one
        // picked image, or only a voice clip, satisfies this check.
        if(TextUtils.isEmpty(et_msgcontent.getText().toString())){
            Boolean hasImage=false;
            for (ImageIcon imageIcon : lstPhoto){
                if(!imageIcon.isAddBtn){
                    hasImage=true;
                }
            }
            if(!hasImage){
                Toast.makeText(this, "问题描述不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both a shown label and a non-zero type id set by inputCustFrom are needed.
        if(lscav_type.getTv_ContentForStr().length()==0||repairEditSend.repair.type==0){
            Toast.makeText(this, "类别未选取", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress is hidden later either by the upload failure branch or by the HideProgress
        // request used in submitFinally.
        DDZGetJason.showShowProgress(this);
        uploadFiles();
    }

    /**
     * Splits lstPhoto: items that are not the add button, have a non-empty url and id 0 are
     * uploaded, and items with a non-zero id keep that id directly. For example [image a, wav b,
     * add] uploads a and b.
     */
    public void uploadFiles() {
        // Cleared first so a second submit after a failure does not send duplicate ids.
        lstPhotoId.clear();
        final ArrayList<String> lstFileUrl = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon imageIcon1 = lstPhoto.get(i);
            if (!imageIcon1.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon1.url)&&imageIcon1.id==0) {
                lstFileUrl.add(imageIcon1.url);
            } else {
                if(imageIcon1.id!=0){
                    lstPhotoId.add(imageIcon1.id);
                }
            }
        }
        // Runs with the list even when it is empty; the callback below still reaches submitFinally
        // in that case.
        DDZGetJason.uploadFiles(this, lstFileUrl, ddzCache.getEnterpriseUrl(), new IGetJason() {

            @Override
            public void onSuccess(String jsonValue) {
                Gson gson = new Gson();
                CommonUploadmultifile upload = gson.fromJson(jsonValue, CommonUploadmultifile.class);
                // If new files were sent and the upload reply is missing or rc is not 0, the
                // submission stops and the user is told the attachments were not uploaded.
                if (upload != null && upload.rc == 0) {
                    // Server ids are appended after any ids kept from existing items.
                    for (CommonUploadmultifile.File file : upload.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstFileUrl.isEmpty()) {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(AddRepairMsgActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitFinally();
            }
        });
    }
    /**
     * Copies the form fields into repairEditSend, builds the images and worker ids, attaches the
     * product and contact lists, and posts the record to /repair/editnew.
     */
    private void submitFinally() {
        repairEditSend.userId = ddzCache.getAccountEncryId();
        // Id 0 is sent on every submit from this screen.
        repairEditSend.repair.id=0;//编码
        repairEditSend.repair.salesmanId=salesmanId;//售后员
        repairEditSend.repair.source=sourceCode;//售后来源
        repairEditSend.repair.custName = lecav_contractname.getEt_ContentForStr();
        repairEditSend.repair.phoneNo = lecav_contractphone.getEt_ContentForStr();
        repairEditSend.repair.addr = lecav_custaddr.getEt_ContentForStr();
        repairEditSend.repair.client = lecav_cilent.getEt_ContentForStr();//委托方
        repairEditSend.repair.clientTelNo = lecav_cilentTelNo.getEt_ContentForStr();//委托方电话
        repairEditSend.repair.factoryNo = lecav_factoryNo.getEt_ContentForStr();//厂家售后单号
        repairEditSend.repair.telNo = lecav_telNO.getEt_ContentForStr();//电话

        repairEditSend.repair.content = et_msgcontent.getText().toString();
        // Cleared before refilling so that after a failed attempt a retry sends each image once.
        repairEditSend.repair.images.clear();
        for (int i = 0; i < lstPhotoId.size(); i++) {
            // Zero ids are skipped, so only server-known attachments are referenced.
            if (lstPhotoId.get(i) != 0) {
                RepairEditSend.Repair.Image image = new RepairEditSend.Repair.Image();
                image.id = lstPhotoId.get(i);
                repairEditSend.repair.images.add(image);
            }
        }
        // Cleared for the same retry reason; the placeholder entry is skipped so only real worker
        // ids are sent.
        repairEditSend.repair.toUserIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if(!lstPortraitInfo.get(i).isAdd)
            repairEditSend.repair.toUserIds.add(Long.valueOf(lstPortraitInfo.get(i).id));
        }
        // Both lists are assigned by reference, so the request sends exactly what the rows
        // currently hold.
        repairEditSend.repair.products=lstProduct;
        repairEditSend.repair.linkmans=lstLinkman;
        String json = repairEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(AddRepairMsgActivity.this, ddzCache.getEnterpriseUrl(), "/repair/editnew", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonValue) {
                Gson gson = new Gson();
                RepairEdit repairEdit = gson.fromJson(jsonValue, RepairEdit.class);
                // On rc 0 the screen closes; on any other rc the server's message is shown and the
                // form stays for another attempt.
                if (repairEdit.rc == 0) {
                    Toast.makeText(AddRepairMsgActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(repairEdit), Toast.LENGTH_SHORT).show();
                }
            }
        });
        }

    /**
     * Only RESULT_OK replies are handled; a cancelled child activity leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //选择发送人
            if (requestCode == REQUEST_CODE) {
                // The placeholder is removed and the list rebuilt from the reply, skipping entries
                // already present, then the placeholder is appended last again.
                ArrayList<PortraitInfo> lstPortraitInfoPar = data.getParcelableArrayListExtra("PARCELABLE");
                if (this.lstPortraitInfo != null) {
                    RemovePortraitAdd();
                    this.lstPortraitInfo.clear();
                    for (PortraitInfo portraitInfo : lstPortraitInfoPar) {
                            if (!this.lstPortraitInfo.contains(portraitInfo))
                                this.lstPortraitInfo.add(portraitInfo);
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_CUSTOMER) {//选择客户
                // The chosen customer's name, phone and address fill the form and are then locked
                // against editing.
                lecav_contractname.setEt_content(data.getStringExtra("AFTER_CUSTOMER_NAME"));
                lecav_contractphone.setEt_content(data.getStringExtra("AFTER_CUSTOMER_PHONE"));
                lecav_custaddr.setEt_content(data.getStringExtra("AFTER_CUSTOMER_ADDR"));
                lecav_contractname.setEnable(false);
                lecav_contractphone.setEnable(false);
                lecav_custaddr.setEnable(false);

                // A missing CUSTOMER_ID gives -1; the value is also stored narrowed to int in
                // custId for the product chooser.
                repairEditSend.repair.custId=data.getLongExtra("CUSTOMER_ID", -1);
                custId=(int) repairEditSend.repair.custId;
                repairEditSend.repair.custType=data.getIntExtra("CUSTOM_TYPE", 0);
                custType=repairEditSend.repair.custType;
                // Coordinates default to 0 when the customer reply carries none.
                repairEditSend.repair.longitude=data.getDoubleExtra("LONGITUDE",0);
                repairEditSend.repair.latitude=data.getDoubleExtra("LATITUDE",0);
            } else if (requestCode == REQUEST_PHOTO_IMAGE) {//选择图片
                // Picked paths are appended before the re-added add button; the joined list is
                // only logged.
                lstPhotoPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                RemoveFileAdd();
                for (String path : lstPhotoPath) {
                    ImageIcon item = new ImageIcon();
                    item.url = path;
                    item.tag = "";
                    item.showDelete=true;
                    lstPhoto.add(item);
                    sb.append(path).append("\n");
                }
                Log.i("DDZTAG",sb.toString());
                addFileAdd();
                photoCommonATAAdapter.notifyDataSetChanged();
            }else if (requestCode == REQUEST_PRODUCT_CODE) {//选择产品
                // The chooser's list replaces the current products, then the list height is
                // recomputed.
                ArrayList<RepairEditSend.Repair.Product> products =data.getParcelableArrayListExtra("PRODUCES");
                lstProduct.clear();
                lstProduct.addAll(products);
                refreshListview();
            }else if (requestCode == REQUEST_CODE_SCAN) {//扫码
                String codedContent = data.getStringExtra("codedContent");
                // Setting the text fires that row's barcode watcher, so the product's barCode
                // already holds the scan before the lookup reply arrives.
                et_select.setText(codedContent);
                getProductByBarcode(codedContent);
            }else if (requestCode == REQUEST_SALESMAN) {//选择业务员
                // Both the shown name and salesmanId come from the chooser; a missing id becomes
                // 0.
                lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
                salesmanId=data.getLongExtra("AFTER_MASTER_ID",0);
            }else if (requestCode == REQUEST_SOURCE) {//选择售后来源
                // Source name is shown and its id kept for submitFinally.
                lscav_source.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                sourceCode=data.getStringExtra("COMMUNITY_SELECTED_ID");
            }
        }
    }

    /**
     * Looks up a product by barcode and overwrites every row whose barCode equals the returned
     * one; matching is by value, so rows that share a barcode are all updated.
     */
    private void getProductByBarcode(String barCode) {
        ProductByBarcodeSend productByBarcodeSend=new ProductByBarcodeSend();
        productByBarcodeSend.barCode=barCode;
        productByBarcodeSend.userId=ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getproduct", productByBarcodeSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonValue) {
               Gson gson = new Gson();
                ProductByBarcodeGet productByBarcodeGet = gson.fromJson(jsonValue, ProductByBarcodeGet.class);
                if (productByBarcodeGet.rc == 0) {
                    // Nothing changes when the reply has no product or no barcode, even if rc is
                    // 0.
                    if(productByBarcodeGet.product!=null&&productByBarcodeGet.product.barCode!=null){
                        for(int i=0;i<lstProduct.size();i++){
                            if(productByBarcodeGet.product.barCode.equals(lstProduct.get(i).barCode)){
                                lstProduct.get(i).code=productByBarcodeGet.product.code;
                                lstProduct.get(i).name=productByBarcodeGet.product.name;
                                lstProduct.get(i).bland.code=productByBarcodeGet.product.blandCode;
                                lstProduct.get(i).bland.name=productByBarcodeGet.product.blandName;
                                lstProduct.get(i).model=productByBarcodeGet.product.model;
                                lstProduct.get(i).barCode=productByBarcodeGet.product.barCode;
                                lstProduct.get(i).remark=productByBarcodeGet.product.remark;
                                // All descriptive fields are replaced by the server's copy,
                                // including remark and install time already typed into the row.
                                lstProduct.get(i).installTime=productByBarcodeGet.product.installTime;
                            }
                        }

                        refreshListview();
                    }

                } else {
                    ToastUtils.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(productByBarcodeGet));
                }
            }
        });
    }

    //-------------------------------------------------------------------------------
    private String[] jinjiItems ={"一般","紧急","投诉"};
    /**
     * Parallel to the urgency labels: the chosen label's index selects the code, for example the
     * second label sets urgency 1.
     */
    private int[] jinjiCodes ={0,1,2};
    /**
     * Filled by initConfig's reply; read each time the type dialog opens.
     */
    public ArrayList<RepairGetTypeList.Type> types=new ArrayList<>();

    /**
     * Shows the fixed urgency labels and stores the chosen label and its code.
     */
    private void inputJinJi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("紧急程度");
        final String[] items = jinjiItems;
        if (items.length > 0) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_sign_jinji.setTv_content(items[which]);
                    repairEditSend.repair.urgency=jinjiCodes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "紧急程度为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds parallel name and id-string arrays from types and parses the chosen id back to int;
     * for example types [{id 5, name X}] and a tap on X sets type 5.
     */
    private void inputCustFrom() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("售后类别");
        if (types.size() > 0) {
            final String[] items = new String[types.size()];final String[] codes = new String[types.size()];
            for(int i=0;i<types.size();i++){
                items[i]=types.get(i).name;
                codes[i]=types.get(i).id+"";
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    repairEditSend.repair.type=Integer.parseInt(codes[which]);
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "售后类别为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    private String[] guaranteeItems ={"保内结费","保外收费","内部扣费","清空"};
    /**
     * Parallel to guaranteeItems; the last label maps to 0, the same value initView sets.
     */
    private int[] guaranteeCodes ={1,2,3,0};
    /**
     * Shows the guarantee choices and stores the matching code in the request.
     */
    private void inputGuarantee() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("维修性质");
        final String[] items = guaranteeItems;
        if (items.length > 0) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The clear choice blanks the label, while the code step below still sets
                    // guarantee to 0.
                    if(items[which].equals("清空"))
                        lscav_sign_guarantee.setTv_content("");
                    else
                        lscav_sign_guarantee.setTv_content(items[which]);

                    repairEditSend.repair.guarantee = guaranteeCodes[which] ;
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "维修性质为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    //--------------------添加售后产品-----------------------------------------------------

    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();
    /**
     * Shared with productCommonATAAdapter and sent as repair.products; the row watchers and the
     * barcode lookup edit its elements in place.
     */
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();

    /**
     * Sets the contact list's height to 41dp per row so every row is shown at full height; for
     * example 3 contacts give 123dp, converted to pixels.
     */
    private void refreshOtherContactListview() {
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = rsv_other_contact.getLayoutParams();
        int height = DensityUtil.dip2px(this, lstLinkman.size() * 41);
        params.height = height;
        rsv_other_contact.setLayoutParams(params);
    }

    /**
     * Sets the product list's height to 173dp per row plus 10dp; for example 2 products give
     * 356dp, converted to pixels.
     */
    private void refreshListview() {
        productCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = rsv_product.getLayoutParams();
        int height = DensityUtil.dip2px(this, lstProduct.size() * 173 + 10);
        params.height = height;
        rsv_product.setLayoutParams(params);
    }
    //-------------------------------------------------------------------------------

    private void requestPermission() {
        // 申请录音权限
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                1);
    }

    /**
     * Reports whether RECORD_AUDIO is granted; when it is not, the touch handler calls
     * requestPermission, whose result (code 1) goes to the superclass, so the user must press
     * again after granting.
     */
    private boolean checkPermission() {
        int perm = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO
        );
        return perm == PackageManager.PERMISSION_GRANTED;

    }
    /**
     * Takes out the add-button item so new attachments can be appended before addFileAdd puts it
     * back at the end.
     */
    private void RemoveFileAdd(){
        for(int i = 0;i<lstPhoto.size();i++){
            if(lstPhoto.get(i).isAddBtn){
                lstPhoto.remove(i);
            }
        }
    }

    /**
     * Stops any recording in progress when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mAudioRecoderUtils.stopRecord();
    }

    /**
     * Appends a fresh add-button item; callers run RemoveFileAdd first so only one remains.
     */
    private void addFileAdd(){
        ImageIcon item = new ImageIcon();
        item.isAddBtn = true;
        lstPhoto.add(item);
    }

    //根据分贝大小设置录音时的音量动画
    public void setDialogImage(double db) {
        // Picks one of seven level images from the decibel value, for example 35 maps to ic_v3;
        // exact boundaries such as 30, and values of 0 or less, match no branch and leave the
        // current image.
        if (db < 20 && db > 0) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (db > 20 && db < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (db > 30 && db < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (db > 40 && db < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (db > 50 && db < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (db > 60 && db < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (db > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }

}
