/*
 * Screen for creating or editing a repair-parts request. The user picks a warehouse, a request
 * time, a reason, a customer, product rows and pictures, then submits them. Pressing confirm runs
 * the checks, then getFunctionFlow looks up the audit flows. With zero or one flow it calls
 * uploadFile at once; with more it opens a chooser, and onActivityResult continues the chain.
 * uploadFile sends only new pictures and then calls doSubmit, which posts everything to
 * /repairparts/edit. The rows in ll_container are the only source of the products sent, and
 * storeId, reqTime, repairId, flowId and fileIds carry state between the callbacks.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetail;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsEdit;
import com.landavel.bts_sjb.business.jasondata.RepairPartsEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.widget.AfterRepairPartsView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on DDZTitleActivity for the title-bar helpers and for ddzCache, which supplies the
 * account id and the enterprise URL used by every request here.
 */
public class AfterRepairPartsAddActivity extends DDZTitleActivity {
    /**
     * Tapping this opens the product picker; the rows it returns replace the contents of
     * ll_container.
     */
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;

    @ViewInject(R.id.lscav_depot)
    LineShowCommonATAView lscav_depot;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * Request codes that onActivityResult uses to route results; it also handles
     * REQUEST_SELECT_PHOTO and DDZConsts.REQUEST_FUNCTION_FLOW.
     */
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_STORE = 2;
    private static int REQUEST_CODE_CUSTOMER = 3;
    @ViewInject(R.id.view_show)
    View view_show;
    @ViewInject(R.id.lscav_person)
    LineShowCommonATAView lscav_person;
    /**
     * Taken from the CUST_ID extra. Zero means a new request and any other value means edit mode;
     * it is sent as repairpart.id and also picks the success message.
     */
    private long id;//ID

    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    public final int REQUEST_SELECT_PHOTO = 100;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    /**
     * Null when the server lists no flows. Otherwise it holds the only flow's id, or the chooser's
     * result, which is 0 if that extra is missing.
     */
    private Long flowId;
    /**
     * Customer id from the customer picker or from the loaded detail; it stays 0 until one of them
     * sets it.
     */
    private long repairId;
    /**
     * Epoch milliseconds. Zero means the user cancelled the date picker, and confirm refuses to
     * proceed while it is zero.
     */
    private long reqTime;
    /**
     * -1 means no warehouse has been chosen, and confirm stops with a toast while it stays -1.
     */
    private long storeId = -1L;
    /**
     * Reused across submit attempts, which is why doSubmit clears its product list before
     * refilling it.
     */
    private RepairPartsEditSend repairPartsEditSend = new RepairPartsEditSend();
    /**
     * Server ids of all pictures to attach. It starts with the ids of images already on the record
     * and grows with each upload; the same list object is sent as photos.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Local paths of pictures already uploaded in this session, whose ids are already in fileIds.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();

    /**
     * inject must run before initView, which touches the injected views, and initIntent must run
     * before initView because the id it reads decides add or edit mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
        setContentView(R.layout.activity_after_addrepair);
        x.view().inject(this);
        initIntent();
        initView();
    }

    /**
     * With no CUST_ID extra the id is 0, so the screen opens in add mode.
     */
    private void initIntent() {
        id = getIntent().getLongExtra("CUST_ID", 0L);
    }

    private void initView() {
        if (id == 0L) {
            setTitleBarText("添加申请");
            tv_status.setVisibility(View.GONE);
        } else {
            setTitleBarText("修改申请");
            tv_status.setVisibility(View.VISIBLE);
            // getDetail works asynchronously. When its response arrives it overwrites the defaults
            // set further down, including the current-time reqTime.
            getDetail();
        }
        // The checks run in a fixed order: warehouse, time, non-empty reason, then at least one
        // product row. The first failure shows its toast and returns, so the flow lookup and
        // upload start only when all four pass.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (storeId == -1) {
                    Toast.makeText(AfterRepairPartsAddActivity.this, "请先选择仓库", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reqTime == 0) {
                    Toast.makeText(AfterRepairPartsAddActivity.this, "请先选择申领时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_reason.getText().toString())) {
                    Toast.makeText(AfterRepairPartsAddActivity.this, "请先填写申请原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ll_container.getChildCount() <= 0) {
                    Toast.makeText(AfterRepairPartsAddActivity.this, "请先添加产品", Toast.LENGTH_SHORT).show();
                    return;
                }
                getFunctionFlow();

            }
        });
        //仓库
        lscav_depot.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>选择仓库："));
        //申领时间
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>申领时间："));
        // Defaults to now, so reqTime only becomes 0 after the user cancels the date picker.
        reqTime = new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd HH:mm"));
        //申请原因
        tv_reason.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>申请原因："));
        //配件信息
        tv_add.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>配件信息："));

        // The picture grid is built in code, starts with an empty list and is appended to ll_file.
        // Its add tile opens the image selector, and long clicks do nothing.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("图片");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long itemId) {
                pickImage();
            }

            @Override
            public void onLongClick(long itemId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    /**
     * Opens the selector with the camera allowed and several pictures selectable. The chosen paths
     * come back in onActivityResult under REQUEST_SELECT_PHOTO.
     */
    private void pickImage() {
        lineTextTitleAndImageIconGridView.getImageIconResult().size();
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.start(this, REQUEST_SELECT_PHOTO);
    }

    /**
     * Posts the user id and record id to /repairparts/detail. On rc 0 the form is filled from the
     * response; otherwise the server's error text is shown.
     */
    private void getDetail() {
        RepairPartsDetailSend repairPartsDetailSend = new RepairPartsDetailSend();
        repairPartsDetailSend.userId = ddzCache.getAccountEncryId();
        repairPartsDetailSend.id = id;
        String input = repairPartsDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/detail", input, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepairPartsDetail repairPartsDetailGet = gson.fromJson(result, RepairPartsDetail.class);
                if (repairPartsDetailGet.rc == 0) {
                    // A record whose status is 1 or 2 goes to AfterRepairPartsDetailActivity with
                    // DEPART_ID, and this screen finishes. The lines after this block still run on
                    // the finishing instance.
                    if (repairPartsDetailGet.repairpart.status == 2 || repairPartsDetailGet.repairpart.status == 1) {
                        Intent intent = new Intent(AfterRepairPartsAddActivity.this, AfterRepairPartsDetailActivity.class);
                        intent.putExtra("DEPART_ID", id);
                        startActivity(intent);
                        AfterRepairPartsAddActivity.this.finish();
                    }
                    tv_status.setText(DDZTypes.getAcceptanceStatus(repairPartsDetailGet.repairpart.status) + " " + repairPartsDetailGet.repairpart.opinion);
                    // Warehouse, time and customer ids are copied from the server, so resubmitting
                    // without changes sends the same values back.
                    storeId = repairPartsDetailGet.repairpart.store.id;
                    lscav_depot.setTv_content(repairPartsDetailGet.repairpart.store.name);
                    reqTime = repairPartsDetailGet.repairpart.reqTime;
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd HH:mm"));
                    et_reason.setText(repairPartsDetailGet.repairpart.remark);
                    repairId = repairPartsDetailGet.repairpart.repairId;
                    lscav_person.setTv_content(repairPartsDetailGet.repairpart.custName);
                    // The ids of existing images go into fileIds so an edit keeps them. These
                    // icons carry a non-zero id, so uploadFile does not upload them again.
                    if (repairPartsDetailGet.repairpart.images != null) {
                        lineTextTitleAndImageIconGridView.showDatums(repairPartsDetailGet.repairpart.images, true, true);
                        for (ImageIcon imageIcon :
                                repairPartsDetailGet.repairpart.images) {
                            fileIds.add((int) imageIcon.id);
                        }
                    }
                    for (int i = 0; i < repairPartsDetailGet.repairpart.products.size(); i++) {
                        Product product = new Product();
                        product.code = repairPartsDetailGet.repairpart.products.get(i).code;
                        product.price = repairPartsDetailGet.repairpart.products.get(i).price;
                        product.num = repairPartsDetailGet.repairpart.products.get(i).num;
                        product.name = repairPartsDetailGet.repairpart.products.get(i).name;
                        product.bland.name = repairPartsDetailGet.repairpart.products.get(i).blandName;
                        product.bland.code = repairPartsDetailGet.repairpart.products.get(i).blandCode;
                        product.model = repairPartsDetailGet.repairpart.products.get(i).model;
                        product.unitName = repairPartsDetailGet.repairpart.products.get(i).unitName;
                        AfterRepairPartsView afterRepairPartsView = new AfterRepairPartsView(AfterRepairPartsAddActivity.this);
                        afterRepairPartsView.refreshData(product);
                        // After the dialog is confirmed, this row's removal deletes every row
                        // whose product code equals the deleted product's code. Rows built in
                        // onActivityResult are matched by object identity instead.
                        afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
                            @Override
                            public void sendInfo(final Product product) {
                                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterRepairPartsAddActivity.this);
                                deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                    @Override
                                    public void confirmClick() {


                                        for (int j = 0; j < ll_container.getChildCount(); j++) {
                                            AfterRepairPartsView afterRepairPartsView1
                                                    = (AfterRepairPartsView) ll_container.getChildAt(j);
                                            if (afterRepairPartsView1.getProduct().code.equals(product.code)) {
                                                ll_container.removeView(afterRepairPartsView1);
                                            }
                                        }
                                    }
                                });
                                deleteLogUtil.showDialog("确定删除吗？");

                            }
                        });
                        ll_container.addView(afterRepairPartsView);


                    }
                } else {
                    Toast.makeText(AfterRepairPartsAddActivity.this, DDZResponseUtils.GetReCode(repairPartsDetailGet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Asks /audit/getfunctionflows for the audit flows of REMINDER_FUNCTION_FLOW_PARTS. The number
     * of flows returned decides whether submission continues here or after a chooser.
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PARTS;
        String input = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", input, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                FunctionFlowGet functionFlowGet = gson.fromJson(result, FunctionFlowGet.class);
                if (functionFlowGet.rc == 0) {
                    // With 0 flows, submission goes ahead with a null flowId, and with 1 it uses
                    // that flow's id. With, say, 3 flows FunctionFlowListActivity lets the user
                    // pick, and the REQUEST_FUNCTION_FLOW result resumes at uploadFile.
                    if (functionFlowGet.flows.size() == 0) {
                        flowId = null;
                        uploadFile();

                    } else if (functionFlowGet.flows.size() == 1) {
                        flowId = functionFlowGet.flows.get(0).id;
                        uploadFile();
                    } else {
                        Intent intent = new Intent(AfterRepairPartsAddActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(AfterRepairPartsAddActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Skips the add tile, icons with an empty url, icons with a non-zero id (already on the
     * server) and paths uploaded earlier in this session. Example: one server image plus two new
     * local pictures uploads two files. If the later edit call fails and the user confirms again,
     * both paths are in uploadedPaths, so doSubmit runs with no second upload and no duplicate
     * ids.
     */
    private void uploadFile() {
        ArrayList<ImageIcon> imageIconResult = lineTextTitleAndImageIconGridView.getImageIconResult();

        final ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < imageIconResult.size(); i++) {
            ImageIcon imageIcon = imageIconResult.get(i);
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
                if (imageIcon.id == 0 && !uploadedPaths.contains(imageIcon.url)) {
                    //说明这个添加过的图片并且还没有上传
                    filePaths.add(imageIcon.url);
                }
            }

        }

        if (filePaths.size() > 0) {
            DDZGetJason.uploadFiles(this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    CommonUploadmultifile files = gson.fromJson(result, CommonUploadmultifile.class);
                    // Ids are recorded and paths marked as uploaded only on success, then doSubmit
                    // runs. On failure nothing is recorded, so the next confirm retries the same
                    // files.
                    if (files != null && files.rc == 0) {
                        for (int i = 0; i < files.files.size(); i++) {
                            Integer fileId = (int) files.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        uploadedPaths.addAll(filePaths);
                        doSubmit();
                    } else {
                        Toast.makeText(AfterRepairPartsAddActivity.this, DDZResponseUtils.GetReCode(files), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } else {
            //无附件
            doSubmit();
        }
    }

    /**
     * Builds the edit request from the current fields, product rows and collected picture ids,
     * then posts it to /repairparts/edit.
     */
    private void doSubmit() {
        repairPartsEditSend.userId = ddzCache.getAccountEncryId();
        repairPartsEditSend.flowId = flowId;
        repairPartsEditSend.repairpart.id = id;
        repairPartsEditSend.repairpart.storeId = storeId;
        repairPartsEditSend.repairpart.reqTime = reqTime;
        repairPartsEditSend.repairpart.remark = et_reason.getText().toString();
        repairPartsEditSend.repairpart.photos = fileIds;
        repairPartsEditSend.repairpart.repairId = repairId;
        // Clearing first stops a retry from sending the rows of an earlier attempt twice.
        if(repairPartsEditSend.repairpart.products.size()>0){
            repairPartsEditSend.repairpart.products.clear();
        }
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            AfterRepairPartsView afterRepairPartsView = (AfterRepairPartsView) ll_container.getChildAt(i);
            final Product product = afterRepairPartsView.getProduct();
            // Any row with quantity 0 cancels the whole submit with a toast. Pictures already
            // uploaded stay recorded, so the next attempt does not upload them again. Only code,
            // num and price are sent for each row.
            if (product.num == 0) {
                Toast.makeText(this, "产品数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
            RepairPartsEditSend.RepairPart.Product product1 = new RepairPartsEditSend.RepairPart.Product();
            product1.code = product.code;
            product1.num = product.num;
            product1.price = product.price;
            repairPartsEditSend.repairpart.products.add(product1);
        }
        String input = repairPartsEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/edit", input, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepairPartsEdit repairPartsEdit = gson.fromJson(result, RepairPartsEdit.class);
                // id 0 chooses the add message and any other id the modify message. The screen
                // closes only on rc 0, so on an error the user can correct the form and confirm
                // again.
                if (repairPartsEdit.rc == 0) {
                    if (id == 0) {
                        Toast.makeText(AfterRepairPartsAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AfterRepairPartsAddActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    AfterRepairPartsAddActivity.this.finish();
                } else {
                    Toast.makeText(AfterRepairPartsAddActivity.this, DDZResponseUtils.GetReCode(repairPartsEdit), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * xUtils binds these four view ids to this handler.
     */
    @Event({R.id.fl_add, R.id.lscav_depot, R.id.lscav_time, R.id.lscav_person})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fl_add:
                // Passes the current row products to ProductAddListActivity as PRODUCES. The list
                // that comes back replaces all rows.
                ArrayList<Product> productArrayList = new ArrayList<>();
                if (ll_container.getChildCount() > 0) {
                    for (int i = 0; i < ll_container.getChildCount(); i++) {
                        AfterRepairPartsView afterRepairPartsView = (AfterRepairPartsView) ll_container.getChildAt(i);
                        productArrayList.add(afterRepairPartsView.getProduct());
                    }
                }
                intent = new Intent(this, ProductAddListActivity.class);
                intent.putExtra("PRODUCES", productArrayList);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.lscav_depot:
                startActivityForResult(new Intent(this, StoreHouseActivity.class), REQUEST_STORE);
                break;
            case R.id.lscav_person:
                Intent intent1 = new Intent(this, AfterCustomerListActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.lscav_time:
                // The picker is offered starting from now plus one minute (60 * 1000 ms). A saved
                // value is parsed with the pattern yyyy-MM-dd HH:mm into milliseconds. Cancelling
                // sets reqTime to 0 and blanks the field, which blocks confirm until a new time is
                // picked.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60 * 1000, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        // Parses the selected string again and formats it in the default locale,
                        // so the field always shows yyyy-MM-dd HH:mm.
                        lscav_time.setTv_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        reqTime = 0;
                        lscav_time.setTv_content("");

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last list returned by the product picker; each result replaces the whole list.
     */
    private ArrayList<Product> products = new ArrayList<>();

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves every field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    // Every existing row is removed before the returned list is added. For
                    // example, two current rows and a picker result of three products leave
                    // exactly three rows.
                    products.clear();
                    products = data.getParcelableArrayListExtra("PRODUCES");
                    if (ll_container.getChildCount() > 0) {
                        ll_container.removeAllViews();
                    }
                    if (products.size() > 0) {
                        for (int i = 0; i < products.size(); i++) {
                            AfterRepairPartsView afterRepairPartsView = new AfterRepairPartsView(this);
                            afterRepairPartsView.refreshData(products.get(i));
                            afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
                                @Override
                                public void sendInfo(final Product product) {

                                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterRepairPartsAddActivity.this);
                                    deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                        @Override
                                        public void confirmClick() {
                                            for (int j = 0; j < ll_container.getChildCount(); j++) {
                                                AfterRepairPartsView afterRepairPartsView1
                                                        = (AfterRepairPartsView) ll_container.getChildAt(j);
                                                // The match here is by object identity with the
                                                // Product the row was built from, so only that row
                                                // is removed.
                                                if (afterRepairPartsView1.getProduct() == product) {
                                                    ll_container.removeView(afterRepairPartsView1);
                                                }
                                            }
                                        }
                                    });
                                    deleteLogUtil.showDialog("确定删除吗？");
                                }
                            });
                            ll_container.addView(afterRepairPartsView);
                        }
                    }
                }
            } else if (requestCode == REQUEST_STORE) {
                // Both the warehouse name and id come from the result. A missing id gives -1,
                // which confirm still refuses.
                lscav_depot.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // Each selected path becomes an ImageIcon with only its url and tag set, and the
                // grid is then shown this new list.
                ArrayList<String> img_path = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                for (String s : img_path) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = s;
                    imageIcon.tag = "";
                    imageIcons.add(imageIcon);

                }
                lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
            } else if (requestCode == REQUEST_CODE_CUSTOMER) {
                lscav_person.setTv_content(data.getStringExtra("AFTER_CUSTOMER_NAME"));
                // The chosen customer's id becomes repairId, or 0 when the extra is missing.
                repairId = data.getLongExtra("CUSTOMER_ID", 0);
            } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // Takes the chosen flow id, which is 0 when the extra is missing, and resumes the
                // submission chain that getFunctionFlow handed off to the chooser.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFile();
            }
        }

    }

}
