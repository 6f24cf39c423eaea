/*
 * Lets the user create a new repair-parts order or edit an existing one. It reads launch extras
 * first, and when editing it loads the order from /repairparts/orderdetail to prefill the fields
 * and images. The title-bar confirm button runs uploadFile, which uploads locally picked images
 * and then calls doSubmit to post everything to /repairparts/orderedit. The activity state id,
 * repairId and fileIds is shared by these steps, so fileIds is always rebuilt just before each
 * submit.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.RepairPartsOrderDetail;
import com.landavel.bts_sjb.business.jasondata.RepairPartsOrderDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsOrderEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：添加或修改维修配件订购申请
 */

public class AfterRepairPartsAddOrderActivity extends DDZTitleActivity {
    /**
     * Request code for the customer picker started in onClick; onActivityResult matches it to read
     * back the chosen name and id.
     */
    private static int REQUEST_CODE_CUSTOMER = 1;

    @ViewInject(R.id.lscav_person)
    LineShowCommonATAView lscav_person;//关联客户
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;//订购内容
    @ViewInject(R.id.et_reason)
    EditText et_reason;//订购内容
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.tv_price)
    TextView tv_price;//维修费用
    @ViewInject(R.id.et_price)
    EditText et_price;//维修费用

    //图片相关
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Request code given to MultiImageSelector.start; its value 100 differs from
     * REQUEST_CODE_CUSTOMER (1), so onActivityResult can tell the two results apart.
     */
    public final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Image ids sent as imageIds by doSubmit, made of kept existing ids followed by freshly
     * uploaded ones.
     */
    ArrayList<Long> fileIds;
    /**
     * Order id from the CUST_ID extra; -1 means a new order, and any other value switches the
     * title, triggers getDetail and is sent as orderId on submit.
     */
    private long id = -1;
    /**
     * Stays -1 until known, and doSubmit refuses to send while it is -1; it is set from the launch
     * extra, the detail response or the customer picker.
     */
    private long repairId = -1;
    private String name;

    public AfterRepairPartsAddOrderActivity() {
        // Created here so the list exists before any upload callback or submit touches it.
        fileIds = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repair_parts_add_order);
        // Injection must follow setContentView so the annotated fields resolve against the
        // inflated layout, and it must precede initView, which uses them.
        x.view().inject(this);
        // Must run before initView, because initView branches on id and reads name.
        initIntent();
        initView();
    }

    private void initIntent() {
        id  = getIntent().getLongExtra("CUST_ID", -1);
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        name = getIntent().getStringExtra("AFTER_CUSTOMER_NAME");
    }

    private void initView() {
        // For an existing order getDetail is asynchronous, so the fields are filled later by its
        // callback, not by the time initView returns.
        if (id == -1) {
            setTitleBarText("添加申请");
        } else {
            setTitleBarText("修改申请");
            getDetail();
        }
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Confirm starts the chain uploadFile then doSubmit; validation happens only
                // inside doSubmit.
                uploadFile();
            }
        });
        //设置文字颜色
        tv_reason.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>订购内容："));
        // Both labels get a colored asterisk, matching the two fields that doSubmit requires to be
        // non-empty.
        tv_price.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>大概维修费用："));

        //初始化图片选择的UI控件
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // The grid starts with an empty list; images come from getDetail or the photo picker.
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("图片");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {

            @Override
            public void onAddClick(long imageIconId) {
                // Tapping the add tile opens the image selector; a long press has no effect.
                pickImage();
            }

            @Override
            public void onLongClick(long imageIconId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // Only the launch extra is used here; without it the customer label stays empty until
        // getDetail or the picker fills it.
        if (name != null) {//传过来了
            lscav_person.setTv_content(name);
        }
    }

    /**
     * 选择图片
     * */
    private void pickImage() {
        MultiImageSelector selector = MultiImageSelector.create();
        // Camera capture and multiple selection are both enabled; the chosen paths come back
        // through onActivityResult under REQUEST_SELECT_PHOTO.
        selector.showCamera(true);
        selector.multi();
        selector.start(AfterRepairPartsAddOrderActivity.this, REQUEST_SELECT_PHOTO);
    }

    /**
     * 获取订单详情
     * */
    private void getDetail() {
        RepairPartsOrderDetailSend sendData = new RepairPartsOrderDetailSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.orderId = id;
        String jsonData = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), String.format("/repairparts/orderdetail"), jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                RepairPartsOrderDetail repairPartsOrderDetail = new Gson().fromJson(jsonData, RepairPartsOrderDetail.class);
                // An rc of 0 means success; any other code is turned into a message by
                // DDZResponseUtils.GetReCode and nothing is filled.
                if (repairPartsOrderDetail.rc == 0) {
                    et_reason.setText(repairPartsOrderDetail.order.content);
                    et_price.setText(repairPartsOrderDetail.order.preMoney.toString());
                    // Taking repairId from the order lets an edited order pass the -1 check in
                    // doSubmit without picking a customer again.
                    repairId = repairPartsOrderDetail.order.repairId;
                    lscav_person.setTv_content(repairPartsOrderDetail.order.custName);
                    // Server images are shown only when present; they carry nonzero ids, so
                    // uploadFile keeps them by id instead of uploading them.
                    if (repairPartsOrderDetail.order.images != null) {
                        lineTextTitleAndImageIconGridView.showDatums(repairPartsOrderDetail.order.images, true, true);
                    }
                } else {
                    Toast.makeText(AfterRepairPartsAddOrderActivity.this, DDZResponseUtils.GetReCode(repairPartsOrderDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 上传文件 仅从本地上传的文件的需要上传，从库里选的或者原先就有的，无需上传
     */
    private void uploadFile() {
        ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> filePaths = new ArrayList<>();
        // Final so the upload callback can read it after this method returns.
        final ArrayList<Long> keptIds = new ArrayList<>();
        // The add tile is skipped, and an icon with a url and id 0 is a local pick to upload. Any
        // icon with a nonzero id is kept by id, and one with id 0 and an empty url is dropped.
        // Example: [add, {local path, id 0}, {id 42}] yields one path and keptIds [42].
        for (int i = 0; i < imageIcons.size(); ++i) {
            ImageIcon imageIcon = imageIcons.get(i);
            if (imageIcon.isAddBtn)
                continue;
            if (!ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0)
                filePaths.add(imageIcon.url);
            else if (imageIcon.id != 0)
                keptIds.add(imageIcon.id);
        }

        // With nothing to upload, doSubmit sends only the ids of the images already on the order.
        if (filePaths.size() > 0)
            DDZGetJason.uploadFiles(AfterRepairPartsAddOrderActivity.this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jasonData) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(jasonData, CommonUploadmultifile.class);
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        // The kept ids and the ids returned by this upload replace whatever fileIds
                        // held before, so a repeated tap does not add ids twice.
                        fileIds.clear();
                        fileIds.addAll(keptIds);
                        // Uploaded ids are appended in response order after the kept ones; kept
                        // [42] plus uploaded 7 and 8 gives [42, 7, 8].
                        for (int i = 0; i < commonUploadmultifile.files.size(); ++i) {
                            Long infoId = commonUploadmultifile.files.get(i).id;
                            fileIds.add(infoId);
                        }
                        doSubmit();//最后去执行提交
                    } else {
                        // On a failed upload nothing is submitted and fileIds keeps its previous
                        // contents.
                        Toast.makeText(AfterRepairPartsAddOrderActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        else {
            fileIds.clear();
            fileIds.addAll(keptIds);
            doSubmit();//跳过文件上传 去执行提交
        }
    }

    private void doSubmit() {
        // The checks run in the order customer, content, price; the first failure shows its
        // message and stops the submit.
        if (repairId == -1) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请先选择关联客户", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_reason.getText().toString())) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请先填写订购内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_price.getText().toString())) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请先填写大概维修费用", Toast.LENGTH_SHORT).show();
            return;
        }
        RepairPartsOrderEditSend repairPartsOrderEditSend = new RepairPartsOrderEditSend();
        repairPartsOrderEditSend.userId = ddzCache.getAccountEncryId();
        repairPartsOrderEditSend.content = et_reason.getText().toString();
        repairPartsOrderEditSend.imageIds = fileIds;
        repairPartsOrderEditSend.repairId = repairId;
        try {
            // "12.5" parses to 12.5f, while text such as "1,5" throws and aborts with a message;
            // emptiness was already rejected above.
            repairPartsOrderEditSend.preMoney = Float.parseFloat(et_price.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请填写正确的大概维修费用", Toast.LENGTH_SHORT).show();
            return;
        }
        // orderId is set only when editing, which is what separates an edit from an add in the
        // request.
        if (id != -1) {
            repairPartsOrderEditSend.orderId = id;
        }
        String jsonData = repairPartsOrderEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), String.format("/repairparts/orderedit"), jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                BaseGet baseGet = new Gson().fromJson(jsonData, BaseGet.class);
                // On success the toast matches the mode and the screen closes; on failure it stays
                // open so confirm can be tapped again.
                if (baseGet.rc == 0) {
                    if (id == -1) {
                        Toast.makeText(AfterRepairPartsAddOrderActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AfterRepairPartsAddOrderActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else {
                    Toast.makeText(AfterRepairPartsAddOrderActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils routes clicks on the customer row here; the customer list is opened for a result.
     */
    @Event(value = {R.id.lscav_person})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_person:
                Intent s = new Intent(AfterRepairPartsAddOrderActivity.this, AfterCustomerListActivity.class);
                startActivityForResult(s, REQUEST_CODE_CUSTOMER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the name, repairId and images
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CUSTOMER) {
                lscav_person.setTv_content(data.getStringExtra("AFTER_CUSTOMER_NAME"));
                // The CUSTOMER_ID extra becomes repairId, falling back to 0 when the extra is
                // absent.
                repairId = data.getLongExtra("CUSTOMER_ID", 0);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // Each selected path becomes an ImageIcon with a url and no id set, so uploadFile
                // treats it as a local file to upload.
                ArrayList<String> mResults = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                for (String mPhotoPath : mResults) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = mPhotoPath;
                    imageIcon.tag = "";
                    imageIcons.add(imageIcon);
                }
                // Only the newly picked icons are passed to showDatums.
                lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
            }
        }
    }
}
