/*
 * Runs a form screen that creates or edits a material return record, where id 0 from the "ID"
 * extra means a new record and anything else loads that record from /picking/backdetail. The user
 * picks a warehouse, handler, date and return mode: "by picking order" takes products from a
 * chosen order through /picking/getbackproducts, while "free" takes products from a product list
 * screen. Every path writes into the shared fields and productList, and setProducts redraws the
 * product rows from that list. The confirm button checks the form, calls uploadFile to send new
 * attachments, then calls doSubmit to post everything to /picking/backedit.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AddStoragePickBackSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.StorageCanBackproducts;
import com.landavel.bts_sjb.business.jasondata.StorageCanBackproductsSend;
import com.landavel.bts_sjb.business.jasondata.StoragePickBackDetail;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A single Activity holds the whole form state, so every result callback and network callback
 * writes straight into the fields below and then redraws the affected rows.
 */
public class AddStoragePickBackActivity extends DDZTitleActivity {

    /**
     * The text here is sent as the remark in doSubmit and is filled from the loaded record in
     * getDetail.
     */
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.lscav_store)//库房
    LineShowCommonATAView lscav_store;
    @ViewInject(R.id.lscav_agentUser)//经办人
    LineShowCommonATAView lscav_agentUser;
    @ViewInject(R.id.tv_add)//退料内容
            TextView tv_add;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;//退料时间
    @ViewInject(R.id.lscav_type)//退料方式
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_backUser)//退料人
    LineShowCommonATAView lscav_backUser;
    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;//关联客户
    @ViewInject(R.id.tv_addTitle)//选择领料单 or 选择产品
    TextView tv_addTitle;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * This grid is built in code rather than injected, and initView adds it into ll_file;
     * uploadFile reads its items to decide which attachments are new.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * Record id from the "ID" intent extra; 0 means a new record, and the value is sent both as
     * pickback.id and as backId.
     */
    private long id;

    /**
     * The chosen picking order; 0 means none is chosen, which blocks confirm in picking mode.
     */
    private long pickId;
    /**
     * Starts at -1 so the confirm check storeId <= 0 fails until a warehouse is chosen; a store
     * result without an id also falls back to -1.
     */
    private long storeId = -1;
    private long agentUserId;
    private long backUserId;
    /**
     * Return date in epoch milliseconds; 0 means the date dialog was cancelled, and confirm then
     * asks for a date.
     */
    private long reqTime;
    /**
     * Only sent in free mode; it stays 0 when no customer is picked.
     */
    private long custId;

    /**
     * Server ids of the attachments; uploadFile clears and rebuilds this list from the grid before
     * each submit.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * Each request code is distinct so onActivityResult can tell which picker returned; 100 is
     * used for the image selector.
     */
    private final int REQUEST_PRODUCT_PICKING = 1;
    private final int REQUEST_PRODUCT_FREEDOM = 6;
    private final int REQUEST_STORE = 2;
    private final int REQUEST_CODE_CUSTOMER = 3;
    private final int REQUEST_BACKUSER = 4;
    private final int REQUEST_AGENTUSER = 5;
    private final int REQUEST_SELECT_PHOTO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before initView runs because initView uses them, and initIntent runs
        // first so initView can choose between add and edit from id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_storage_pick_back);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // A missing extra gives 0, which puts the screen in add mode.
        id = getIntent().getLongExtra("ID", 0);
    }

    private void initView() {
        // The confirm handler checks fields in a fixed order and stops at the first failure with a
        // toast, so the user sees only one problem at a time.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (storeId <= 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先选择仓库", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agentUserId == 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先选择经办人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reqTime == 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先选择退料时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the checks that belong to the current mode run here. In picking mode each
                // row must stay within its returnable amount; for example, maxNum 5 with num 7 is
                // rejected and names the product code.
                switch (type) {
                    case TYPE_PICKING:
                        if (pickId == 0) {
                            Toast.makeText(AddStoragePickBackActivity.this, "请先选择领料单", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (Product product : productList) {
                            if (product.num > product.maxNum) {
                                Toast.makeText(AddStoragePickBackActivity.this,
                                        "编码：" + product.code + " 的产品\n不能超过可退数量",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    case TYPE_FREEDOM:
                        if (backUserId == 0) {
                            Toast.makeText(AddStoragePickBackActivity.this, "请先选择退料人", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // The empty-list check comes after the mode checks, so in picking mode a missing
                // order is reported before an empty list.
                if (productList.size() <= 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先添加产品", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress dialog shown here is hidden by the request helper used in doSubmit,
                // or by the upload failure branch in uploadFile.
                DDZGetJason.showShowProgress(AddStoragePickBackActivity.this);
                uploadFile();
            }
        });
        // Html.fromHtml prefixes each required label with an orange asterisk.
        lscav_store.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>选择仓库："));
        lscav_agentUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>经办人："));
        tv_add.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>退料内容："));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>退料时间："));
        // The date defaults to now, so the time check on confirm passes unless the user clears the
        // date.
        reqTime = new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
        // Both the handler and the returner default to the logged-in user's real id and name.
        agentUserId = backUserId = ddzCache.getRealUserId();
        lscav_backUser.setTv_content(ddzCache.getRealName());
        lscav_agentUser.setTv_content(ddzCache.getRealName());
        lscav_backUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>退料人："));
        // This call takes effect because type starts at -1, so the equality guard in setType does
        // not return early; it also hides the returner and customer rows.
        setType(TYPE_PICKING);
        // The attachment grid starts with an empty list, and its add tile opens the image selector
        // through pickImage.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(AddStoragePickBackActivity.this);
        ArrayList<ImageIcon> datums = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(datums, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long imageIconId) {
                pickImage();
            }

            @Override
            public void onLongClick(long imageIconId) {
            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // Edit mode keeps the defaults set above until getDetail overwrites them with the loaded
        // values.
        if (id == 0) {
            setTitleBarText("添加退料单");
        } else {
            setTitleBarText("修改退料单");
            getDetail();
        }
    }

    @Event({R.id.fl_add, R.id.lscav_store, R.id.lscav_agentUser, R.id.lscav_time, R.id.lscav_type, R.id.lscav_backUser, R.id.lscav_cust})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fl_add:
                // What the add button opens depends on the return mode.
                switch (type) {
                    case TYPE_PICKING://按领料单
                        intent = new Intent(this, StorageCanBackPickingActivity.class);
                        startActivityForResult(intent, REQUEST_PRODUCT_PICKING);
                        break;
                    case TYPE_FREEDOM://灵活自由
                        intent = new Intent(this, ProductAddListActivity.class);
                        // Free mode passes the current products so the list screen can start from
                        // them; its result replaces productList.
                        intent.putExtra("PRODUCES", productList);
                        startActivityForResult(intent, REQUEST_PRODUCT_FREEDOM);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.lscav_store:// 选择仓库
                intent = new Intent(this, StoreHouseActivity.class);
                startActivityForResult(intent, REQUEST_STORE);
                break;
            case R.id.lscav_agentUser:// 选择经办人
                intent = new Intent(this, EmployeeSelectActivity.class);
                startActivityForResult(intent, REQUEST_AGENTUSER);
                break;
            case R.id.lscav_backUser:// 选择退料人
                intent = new Intent(this, EmployeeSelectActivity.class);
                startActivityForResult(intent, REQUEST_BACKUSER);
                break;
            case R.id.lscav_cust://选择关联客户
                intent = new Intent(this, CustomerSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.lscav_time:// 设置退料时间
                // Saving parses the picked yyyy-MM-dd text back into milliseconds. Cancelling sets
                // reqTime to 0 and blanks the label, which makes confirm ask for a date again.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", reqTime, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        reqTime = 0;
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.lscav_type:// 设置退料方式
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("退料方式");
                // The labels and typesIds are parallel arrays, so the tapped position which maps
                // to the mode constant at the same index.
                final String[] types = {"按领料单", "灵活自由"};
                final Integer[] typesIds = {TYPE_PICKING, TYPE_FREEDOM};
                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setType(typesIds[which]);
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * These values are sent to the server as pickback.type, and getDetail passes the loaded type
     * back through setType.
     */
    private final int TYPE_PICKING = 0;
    private final int TYPE_FREEDOM = 1;
    /**
     * -1 means no mode has been set yet.
     */
    private int type = -1;

    /**
     * Choosing the mode that is already active returns early and keeps the products. A real change
     * updates the labels, shows or hides the returner and customer rows, and then clears the
     * products, because rows from one mode do not fit the other.
     */
    private void setType(int newType) {
        if (type == newType) return;
        type = newType;
        switch (type) {
            case TYPE_PICKING:
                lscav_type.setTv_content("按领料单");
                lscav_backUser.setVisibility(View.GONE);
                lscav_cust.setVisibility(View.GONE);
                tv_addTitle.setText("选择领料单");
                break;
            case TYPE_FREEDOM:
                lscav_type.setTv_content("灵活自由");
                lscav_backUser.setVisibility(View.VISIBLE);
                lscav_cust.setVisibility(View.VISIBLE);
                tv_addTitle.setText("选择产品");
                break;
            default:
                break;
        }
        productList.clear();
        setProducts();
    }

    /**
     * The form keeps this list for validation, row drawing and submission; a free-mode product
     * result replaces the whole list object.
     */
    private ArrayList<Product> productList = new ArrayList<>();

    /**
     * Rebuilds every product row from productList. The text watchers write edits straight back
     * into the Product objects, so the list always holds what is on screen and needs no separate
     * save step.
     */
    private void setProducts() {
        ll_products.removeAllViews();
        for (int i = 0; i < productList.size(); i++) {
            final int index = i;
            final Product product = productList.get(i);
            View view = View.inflate(this, R.layout.item_storage_picking_product, null);
            TextView tv_productName = view.findViewById(R.id.tv_productName);
            TextView tv_productCode = view.findViewById(R.id.tv_productCode);
            TextView tv_productModel = view.findViewById(R.id.tv_productModel);
            TextView tv_brandName = view.findViewById(R.id.tv_brandName);
            LinearLayout ll_unNum = view.findViewById(R.id.ll_unNum);
            TextView tv_unNum = view.findViewById(R.id.tv_unNum);
            final EditText et_price = view.findViewById(R.id.et_price);
            final EditText et_count = view.findViewById(R.id.et_count);
            View fl_delete = view.findViewById(R.id.fl_delete);
            tv_productName.setText(product.name);
            tv_productCode.setText(product.code);
            tv_productModel.setText(product.model);
            // The brand is read from product.bland, so every Product placed in the list needs a
            // non-null bland; all the builders in this class set one.
            tv_brandName.setText(product.bland.name);
            et_price.setText("" + product.price);
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any text that does not parse, including an empty field, sets the price to 0.
                    try {
                        product.price = Float.valueOf(et_price.getText().toString());
                    } catch (Exception e) {
                        product.price = 0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // In free mode a product with no quantity is shown as 1. In picking mode a 0 stays, as
            // it does for order products that getCanBackList merges in with num 0.
            if (type == TYPE_FREEDOM && product.num == 0) {
                product.num = 1;
            }
            et_count.setText("" + product.num);
            et_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // An empty or invalid count becomes 0. A count above maxNum is accepted
                        // here and is only refused when confirm is pressed.
                        product.num = Float.valueOf(et_count.getText().toString());
                    } catch (Exception e) {
                        product.num = 0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Picking mode shows the remaining returnable amount and makes the delete button
            // INVISIBLE, which keeps its space in the row. Free mode hides the amount and allows
            // deleting.
            switch (type) {
                case TYPE_PICKING:
                    ll_unNum.setVisibility(View.VISIBLE);
                    fl_delete.setVisibility(View.INVISIBLE);
                    tv_unNum.setText("" + product.maxNum);
                    break;
                case TYPE_FREEDOM:
                    ll_unNum.setVisibility(View.GONE);
                    fl_delete.setVisibility(View.VISIBLE);
                    // The tag holds the row's position so the click handler can remove the same
                    // index from both the list and the layout.
                    fl_delete.setTag(index);
                    fl_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            productList.remove(index);
                            ll_products.removeViewAt(index);
                            // After a removal the remaining tags are renumbered so they match list
                            // positions again; for example, deleting row 1 of rows 0, 1, 2 retags
                            // the old row 2 as 1.
                            for (int i = 0; i < ll_products.getChildCount(); i++) {
                                ll_products.getChildAt(i).findViewById(R.id.fl_delete).setTag(i);
                            }
                        }
                    });
                    break;
            }
            ll_products.addView(view);
        }
    }


    private void getDetail() {
        // The request carries the encrypted account id and the record id. A non-zero rc shows the
        // server's message and changes nothing.
        OnlyUserIdCodeOrIdSend object = new OnlyUserIdCodeOrIdSend();
        object.userId = ddzCache.getAccountEncryId();
        object.id = id;
        String jsonStr = object.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/picking/backdetail", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String josnStr) {
                Gson gson = new Gson();
                StoragePickBackDetail data = gson.fromJson(josnStr, StoragePickBackDetail.class);
                if (data.rc == 0) {
                    StoragePickBackDetail.Pickback pickback = data.pickback;

                    // Each field is overwritten only when the response has it, so otherwise the
                    // defaults from initView remain.
                    if (pickback.store != null && pickback.store.name != null) {
                        lscav_store.setTv_content(pickback.store.name);
                        storeId = pickback.store.id;
                    }

                    if (pickback.agentUser != null && pickback.agentUser.name != null) {
                        lscav_agentUser.setTv_content(pickback.agentUser.name);
                        agentUserId = pickback.agentUser.id;
                    }
                    if (pickback.time != 0) {
                        reqTime = pickback.time;
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                    }

                    et_reason.setText(pickback.remark);

                    // Stored images appear in the grid with their server ids, which uploadFile
                    // later keeps as existing attachments instead of uploading them again.
                    if (pickback.images != null) {
                        lineTextTitleAndImageIconGridView.showDatums(pickback.images, true, true);
                        for (ImageIcon icon : pickback.images) {
                            fileIds.add((int) icon.id);
                        }
                    }
                    // setType runs before the products are added because a change of mode clears
                    // productList.
                    setType(pickback.type);
                    // Loaded products carry no returnable limit, so in picking mode maxNum is
                    // filled in later by getCanBackList(false).
                    for (StoragePickBackDetail.Product product : pickback.products) {
                        Product product1 = new Product();
                        product1.code = product.code;
                        product1.name = product.name;
                        product1.model = product.model;
                        product1.unitName = product.unitName;
                        Product.Bland bland1 = new Product.Bland();
                        bland1.code = product.blandCode;
                        bland1.name = product.blandName;
                        product1.bland = bland1;

                        product1.num = product.num;
                        product1.price = product.price;
                        productList.add(product1);
                    }

                    switch (type) {
                        case TYPE_PICKING:
                            if (pickback.pick != null && pickback.pick != null) {
                                pickId = pickback.pick.id;
                            }
                            // The merge call also redraws the rows, so this branch does not call
                            // setProducts itself.
                            getCanBackList(false);
                            break;
                        case TYPE_FREEDOM:
                            if (pickback.bakUser != null && pickback.bakUser.name != null) {
                                lscav_backUser.setTv_content(pickback.bakUser.name);
                                backUserId = pickback.bakUser.id;
                            }
                            if (pickback.cust != null && pickback.cust.name != null) {
                                lscav_cust.setTv_content(pickback.cust.name);
                                custId = pickback.cust.id;
                            }
                            setProducts();
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(AddStoragePickBackActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // isAdd: replace the list with the picking order's products; otherwise only fill in the returnable quantities
    private void getCanBackList(boolean isAdd) {
        // pickId names the picking order and backId names the record being edited, which is 0 for
        // a new one; the server answers with how much of each product can still be returned.
        StorageCanBackproductsSend object = new StorageCanBackproductsSend();
        object.userId = ddzCache.getAccountEncryId();
        object.pickId = pickId;
        object.backId = id;
        String jsonStr = object.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/picking/getbackproducts", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String josnStr) {
                Gson gson = new Gson();
                StorageCanBackproducts data = gson.fromJson(josnStr, StorageCanBackproducts.class);
                if (data.rc == 0) {
                    // Replace mode turns every returnable product into a row with its count preset
                    // to the full amount; for example, unNum 3 gives num 3 and maxNum 3.
                    if (isAdd) {
                        productList.clear();
                        for (StorageCanBackproducts.Product product : data.products) {
                            Product product1 = new Product();
                            product1.code = product.code;
                            product1.name = product.name;
                            Product.Bland bland1 = new Product.Bland();
                            bland1.name = product.blandName;
                            product1.bland = bland1;
                            product1.price = product.price;
                            product1.num = product.unNum;
                            product1.maxNum = product.unNum;
                            productList.add(product1);
                        }
                    } else {
                        // Merge mode matches by product code. A match only gets its maxNum
                        // updated, which keeps the loaded count, and an order product not yet in
                        // the list is added with num 0.
                        for (StorageCanBackproducts.Product product : data.products) {
                            boolean isHave = false;
                            for (Product product1 : productList) {
                                if (product.code.equals(product1.code)) {
                                    isHave = true;
                                    product1.maxNum = product.unNum;
                                    break;
                                }
                            }
                            if (!isHave) {
                                Product product1 = new Product();
                                product1.code = product.code;
                                product1.name = product.name;
                                Product.Bland bland1 = new Product.Bland();
                                bland1.name = product.blandName;
                                product1.bland = bland1;
                                product1.price = product.price;
                                product1.num = 0;
                                product1.maxNum = product.unNum;
                                productList.add(product1);
                            }
                        }
                    }
                    // Both branches end by redrawing the rows from the updated list.
                    setProducts();
                } else {
                    Toast.makeText(AddStoragePickBackActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AGENTUSER:
                    Employee employee = data.getParcelableExtra("EMPLOYEE");
                    if (employee != null) {
                        lscav_agentUser.setTv_content(employee.name);
                        // The employee's userId is held as text and parsed here to a long.
                        agentUserId = Long.valueOf(employee.userId);
                    }
                    break;
                case REQUEST_PRODUCT_FREEDOM:
                    if (data != null) {
                        productList.clear();
                        // The list object is replaced with the one returned from the product list
                        // screen, and the rows are redrawn from it.
                        productList = data.getParcelableArrayListExtra("PRODUCES");
                        setProducts();
                    }
                    break;
                case REQUEST_SELECT_PHOTO:
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    // Each chosen path becomes an ImageIcon with a url and no id, which is how
                    // uploadFile recognises a local file that still needs uploading.
                    ArrayList<ImageIcon> imageIconArrayList = new ArrayList<>();
                    for (String image : images) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = image;
                        icon.tag = "";
                        imageIconArrayList.add(icon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(imageIconArrayList, true, true);
                    break;
                case REQUEST_PRODUCT_PICKING:
                    // A newly chosen picking order replaces all products with that order's
                    // returnable items.
                    pickId = data.getLongExtra("ID", 0);
                    getCanBackList(true);
                    break;
                case REQUEST_STORE:// 仓库
                    lscav_store.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                    // A result without an id gives -1, so confirm keeps asking for a warehouse.
                    storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
                    break;
                case REQUEST_BACKUSER:// 退料人
                    Employee backUser = data.getParcelableExtra("EMPLOYEE");
                    if (backUser != null) {
                        lscav_backUser.setTv_content(backUser.name);
                        backUserId = Long.valueOf(backUser.userId);
                    }
                    break;
                case REQUEST_CODE_CUSTOMER:// 选择客户
                    lscav_cust.setTv_content(data.getStringExtra("CUSTOM_NAME"));
                    // A result without an id gives 0, which is the same value as having no
                    // customer.
                    custId = data.getLongExtra("CUSTOM_ID", 0);
                    break;
                default:
                    break;
            }
        }
    }

    private void pickImage() {
        // Camera capture and multiple selection are enabled, and the chosen paths come back under
        // REQUEST_SELECT_PHOTO.
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.start(this, REQUEST_SELECT_PHOTO);
    }

    private void uploadFile() {
        // Grid items are split three ways: the add tile is skipped, items with a server id are
        // kept by id, and items with a url but no id are queued for upload. For example, a stored
        // image with id 12 plus two new photos gives fileIds [12] and two paths to upload.
        fileIds.clear();
        ArrayList<ImageIcon> imgs = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> fileList = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            ImageIcon iron = imgs.get(i);
            if (!iron.isAddBtn && iron.id != 0) {// add button is alse a iron
                fileIds.add((int) iron.id);
            }
            if (!iron.isAddBtn && !ATAStringUtils.isNullOrEmpty(iron.url) && iron.id == 0) {// add button is alse a iron
                fileList.add(iron.url);
            }
        }
        if (fileList.size() > 0) {
            // The new ids are added after the kept ones, and only then does doSubmit run, so the
            // submit always carries the full attachment list.
            DDZGetJason.uploadFiles(this, fileList, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jsonStr) {
                    Gson gson = new Gson();
                    CommonUploadmultifile data = gson.fromJson(jsonStr, CommonUploadmultifile.class);
                    if (data != null && data.rc == 0) {
                        for (int i = 0; i < data.files.size(); i++) {
                            Integer fileId = (int) data.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        // On failure doSubmit never runs, so the progress dialog is hidden here
                        // along with a toast of the result code.
                        DDZGetJason.hideShowProgress();
                        Toast.makeText(AddStoragePickBackActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {
        // Adding and editing both post to /picking/backedit; pickback.id tells them apart, with 0
        // meaning a new record.
        AddStoragePickBackSend object = new AddStoragePickBackSend();
        object.userId = ddzCache.getAccountEncryId();
        object.pickback.id = id;
        object.pickback.storeId = storeId;
        object.pickback.time = reqTime;
        object.pickback.agentUserId = agentUserId;
        object.pickback.remark = et_reason.getText().toString();
        object.pickback.imageIds = fileIds;
        // Only code, count and price go to the server for each product.
        for (Product product : productList) {
            AddStoragePickBackSend.Product product1 = new AddStoragePickBackSend.Product();
            product1.code = product.code;
            product1.num = product.num;
            product1.price = product.price;
            object.pickback.products.add(product1);
        }
        object.pickback.type = type;
        // The order id is sent only in picking mode, and the returner and customer only in free
        // mode.
        switch (type) {
            case TYPE_PICKING:
                object.pickback.pickId = pickId;
                break;
            case TYPE_FREEDOM:
                object.pickback.backUserId = backUserId;
                object.pickback.custId = custId;
                break;
            default:
                break;
        }
        String jsonStr = object.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/picking/backedit", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String josnStr) {
                Gson gson = new Gson();
                OnlyIdBaseGet data = gson.fromJson(josnStr, OnlyIdBaseGet.class);
                // On success both dialog choices set RESULT_OK and close the form; OK also opens
                // the stock-in screen.
                if (data.rc == 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    new AlertOpeUtil(AddStoragePickBackActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            setResult(RESULT_OK);
                            finish();
                            Intent go = new Intent(AddStoragePickBackActivity.this, StorageScanIntoActivity.class);
                            startActivity(go);
                        }

                        @Override
                        public void onCancelBack() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).showDialog("提示", "是否跳转到 入库？");

                } else {
                    Toast.makeText(AddStoragePickBackActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
