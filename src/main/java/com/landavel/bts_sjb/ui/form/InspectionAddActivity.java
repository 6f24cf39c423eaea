/*
 * Builds a new inspection record for one customer and posts it to the enterprise server. On start
 * it reads the customer from the launching intent and fetches the template list from
 * /basedata/get, then appends a local custom entry. Choosing a template either loads generated
 * rows from /inspection/generate or starts one blank editable row. Each row on screen is paired
 * with an InspectionAddSend.Item held in inspectionAddSend.items, and the row's callbacks write
 * into that item. Remarks are edited in InspectionAddRemarkActivity and copied back in
 * onActivityResult. Saving checks the customer, template and failed-item rules, then posts
 * everything to /inspection/add.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.InspectionAdd;
import com.landavel.bts_sjb.business.jasondata.InspectionAddSend;
import com.landavel.bts_sjb.business.jasondata.InspectionGenerate;
import com.landavel.bts_sjb.business.jasondata.InspectionGenerateSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.ListLineInspectionItemAdd;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionAddActivity extends DDZTitleActivity {
    @ViewInject(R.id.lscav_custom)
    LineShowCommonATAView lscav_custom;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.ll_detail)
    LinearLayout ll_detail;
    @ViewInject(R.id.iv_add)
    ImageView iv_add;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Zero means no customer is chosen; saving and opening the remark screen are both refused
     * while it stays 0.
     */
    private long customId;
    private int prjType;
    /**
     * Code of the chosen template; null or empty until the user picks one in inputType, which
     * blocks saving.
     */
    private String typeCode;

    /**
     * Request codes that let onActivityResult tell a customer pick apart from a remark edit; the
     * two values only need to differ.
     */
    private final int SELECT_CUSTOM = 1234;
    private final int SELECT_OPERATION = 4321;

    /**
     * Code given to the locally appended custom template entry, so inputType can spot it and
     * switch to hand-built rows instead of asking the server.
     */
    private final String zdyCode = "-2";
    /**
     * Holds the template choices once /basedata/get succeeds; inputType reads them, so the list
     * stays empty if that request never succeeds.
     */
    BasedataType bdXJ = new BasedataType(508, "巡检");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before loadIntent and loadView, because both write to the
        // injected widgets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_add);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Missing extras fall back to 0, leaving the "no customer" state that the save check and
        // the remark check test for.
        customId = intent.getLongExtra("CUSTOM_ID", 0L);
        prjType = intent.getIntExtra("PRJTYPE", 0);
        lscav_custom.setTv_content(intent.getStringExtra("CUSTOM_NAME"));
    }

    private void loadView() {
        setTitleBarText("新增巡检");
        // The checks run in order (customer, template, failed items), and only the first failing
        // one shows its message before returning.
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (0L == customId) {
                    Toast.makeText(InspectionAddActivity.this, "请选择客户", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ATAStringUtils.isNullOrEmpty(typeCode)) {
                    Toast.makeText(InspectionAddActivity.this, "请选择模板", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkValidation()) {
                    Toast.makeText(InspectionAddActivity.this, "不合格项必须添加备注说明", Toast.LENGTH_SHORT).show();
                    return;
                }
                DDZGetJason.showShowProgress(InspectionAddActivity.this);
                getInspectionAddSend();
            }
        });

        // The orange asterisk marks the two fields that the save handler requires.
        lscav_custom.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户"));
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>模板"));

        // Created before any template can be chosen, so addInspectionItem and checkValidation
        // always find a list to use.
        inspectionAddSend = new InspectionAddSend();
        inspectionAddSend.items = new ArrayList<>();

        getBasedataGetXJ();
    }

    //获取基础数据巡检模核表
    private void getBasedataGetXJ() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = 508;
        String basedataGetSendJson = basedataGetSend.getJsonString();
        // Sends the encrypted account id with type 508; the reply is parsed as BasedataGet and
        // checked through its rc field, where 0 means success.
        DDZGetJason.getEnterpriseJasonData(InspectionAddActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", basedataGetSendJson, new IGetJason() {
            @Override
            public void onSuccess(String returnStr) {
                BasedataGet basedataGet = new Gson().fromJson(returnStr, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    // The custom entry is appended only on success, so after one good reply the
                    // template dialog always has at least one choice.
                    BasedataGet.Data zdyData = new BasedataGet.Data();
                    zdyData.name = "自定义";
                    zdyData.code = zdyCode;
                    basedataGet.datas.add(zdyData);
                    bdXJ.setDatas(basedataGet.datas);
                } else {
                    // A non-zero rc leaves bdXJ unchanged, so the template dialog later reports an
                    // empty list.
                    Toast.makeText(InspectionAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadInfo() {
        getInspectionGetdetail();
    }

    //根据类型获取巡检列表
    private void getInspectionGetdetail() {
        InspectionGenerateSend inspectionGenerateSend = new InspectionGenerateSend();
        inspectionGenerateSend.userId = ddzCache.getAccountEncryId();
        inspectionGenerateSend.typeCode = typeCode;
        String inspectionGenerateSendJson = inspectionGenerateSend.getJsonString();
        // Asks the server to generate the item list for the chosen typeCode; each returned item
        // becomes one row through addInspectionItem.
        DDZGetJason.getEnterpriseJasonData(InspectionAddActivity.this, ddzCache.getEnterpriseUrl(), "/inspection/generate", inspectionGenerateSendJson, new IGetJason() {
            @Override
            public void onSuccess(String returnStr) {
                InspectionGenerate inspectionGenerate = new Gson().fromJson(returnStr, InspectionGenerate.class);
                if (inspectionGenerate.rc == 0) {
                    // Views and items are cleared together so both lists stay in the same order;
                    // switching templates throws away any results and remarks already entered.
                    ll_detail.removeAllViews();
                    inspectionAddSend.items.clear();
                    for (int i = 0; i < inspectionGenerate.items.size(); i++) {
                        addInspectionItem(inspectionGenerate.items.get(i));
                    }
                } else {
                    Toast.makeText(InspectionAddActivity.this, DDZResponseUtils.GetReCode(inspectionGenerate), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Custom mode starts with one blank row that the user names; more rows come from the add
     * button.
     */
    private void getZdyList() {
        ll_detail.removeAllViews();
        inspectionAddSend.items.clear();
        addInspectionItem(null);
    }

    /**
     * The row and item whose remark screen is open, kept so onActivityResult knows where the
     * returned data goes. Only one edit is tracked at a time.
     */
    private ListLineInspectionItemAdd operationInspectionItem;
    private InspectionAddSend.Item operationItem;

    /**
     * A null item makes a blank, editable row with an empty name. Otherwise the name is copied
     * from the generated item. The callbacks capture this row and its sendItem, so each row only
     * updates its own entry.
     */
    private void addInspectionItem(InspectionGenerate.Item item) {
        InspectionAddSend.Item sendItem = new InspectionAddSend.Item();
        if (item != null) {
            sendItem.name = item.name;
        } else {
            sendItem.name = "";
        }
        ListLineInspectionItemAdd listLineInspectionItemAdd = new ListLineInspectionItemAdd(this);
        listLineInspectionItemAdd.createItem(item);
        listLineInspectionItemAdd.setOnClickCallBack(new ListLineInspectionItemAdd.IAddRemarkCallback() {
            @Override
            public void onClick(ArrayList<String> paths, String remark, long time, ArrayList<PortraitInfo> checkers, boolean isOk, CommonUploadmultifile uploadmultifile) {
                // Checked because the remark screen is started with customId.
                if (customId == 0) {
                    Toast.makeText(InspectionAddActivity.this, "请先选择客户", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved just before starting the remark activity; onActivityResult reads and then
                // clears them.
                operationInspectionItem = listLineInspectionItemAdd;
                operationItem = sendItem;
                Intent intent = new Intent(InspectionAddActivity.this, InspectionAddRemarkActivity.class);
                intent.putExtra("CUSTOM_ID", customId);
                intent.putExtra("PRJTYPE", prjType);
                intent.putExtra("INSPECTION_REMARK", remark);
                intent.putExtra("INSPECTION_URLS", paths);
                intent.putExtra("SEND_TIME", time);
                intent.putExtra("PARCELABLE_ARRAYLIST", checkers);
                intent.putExtra("PRODUCT_TYPE", isOk);
                intent.putExtra("PARCELABLE_CHECKERS", uploadmultifile);
                startActivityForResult(intent, SELECT_OPERATION);
            }

            @Override
            public void onCheckChange(boolean gerge, boolean nogerge) {
                // Maps the two check boxes to a result code: pass gives 0, fail gives 1, and
                // neither gives -1. For example, unticking both sets -1, which checkValidation
                // does not treat as a failure.
                if (gerge) {
                    sendItem.result = 0;
                } else if (nogerge) {
                    sendItem.result = 1;
                } else {
                    sendItem.result = -1;
                }
            }

            @Override
            public void onEditContent(String content) {
                sendItem.name = content;
            }

            @Override
            public void onDelete() {
                // A row with an empty name is removed without asking; a named row is removed only
                // after the user confirms in the dialog.
                if (ATAStringUtils.isNullOrEmpty(sendItem.name)) {
                    deleteItem();
                } else {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(InspectionAddActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            deleteItem();
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog("确认删除？", sendItem.name);
                }
            }

            // Removes both the view and the matching item, so the saved items stay in step with
            // the rows on screen.
            private void deleteItem() {
                ll_detail.removeView(listLineInspectionItemAdd);
                inspectionAddSend.items.remove(sendItem);
                Toast.makeText(InspectionAddActivity.this, "已删除", Toast.LENGTH_SHORT).show();
            }
        });
        ll_detail.addView(listLineInspectionItemAdd);
        inspectionAddSend.items.add(sendItem);
    }

    /**
     * Each item with result 1 must have at least one image id and a non-empty remark; one
     * offending item fails the whole check. Items marked pass or left unmarked are not checked.
     */
    private boolean checkValidation() {
        if (inspectionAddSend != null) {
            for (int i = 0; i < inspectionAddSend.items.size(); i++) {
                InspectionAddSend.Item item = inspectionAddSend.items.get(i);
                if (item.result == 1) {
                    if (item.imageIds.size() == 0 || item.remark == null || item.remark.length() == 0) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Reached only if inspectionAddSend was never created, which loadView prevents once the
        // screen is set up.
        return false;
    }

    private InspectionAddSend inspectionAddSend;

    /**
     * Fills the header fields into the same object that already holds the row items, then
     * serialises it all as one request.
     */
    private void getInspectionAddSend() {
        inspectionAddSend.userId = ddzCache.getAccountEncryId();
        inspectionAddSend.custId = customId;
        inspectionAddSend.prjType = prjType;
        inspectionAddSend.type = typeCode;
        String inspectionAddSendJson = inspectionAddSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(InspectionAddActivity.this, ddzCache.getEnterpriseUrl(), "/inspection/add", inspectionAddSendJson, new IGetJason() {
            @Override
            public void onSuccess(String returnStr) {
                InspectionAdd inspectionAdd = new Gson().fromJson(returnStr, InspectionAdd.class);
                if (inspectionAdd.rc == 0) {
                    // RESULT_OK tells the caller a record was added; the screen then closes and
                    // shows the success toast.
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(InspectionAddActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(InspectionAddActivity.this, DDZResponseUtils.GetReCode(inspectionAdd), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Event({R.id.lscav_custom, R.id.lscav_type, R.id.iv_add})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_custom:
                // The customer picker opens only while isClicked is true and clears it when
                // opened, so later taps open nothing until something sets it true again.
                if (isClicked) {
                    startActivityForResult(new Intent(InspectionAddActivity.this, CustomerInspectionListActivity.class), SELECT_CUSTOM);
                    isClicked = false;
                }
                break;
            case R.id.lscav_type:
                inputType();
                break;
            case R.id.iv_add:
                addInspectionItem(null);
                // Posted so the scroll runs after this click handler returns, once the new row has
                // been added to the layout and can be scrolled to.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
        }
    }

    private void inputType() {
        // Shows the template names in a list dialog; the chosen index is then used to read the
        // matching code.
        AlertDialog.Builder builder = new AlertDialog.Builder(InspectionAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("巡检模板");
        ArrayList<BasedataGet.Data> sndhList = bdXJ.getDatas();
        if (sndhList.size() > 0) {
            String[] items = new String[sndhList.size()];
            // Kept parallel to items by index, so the "which" passed to the click handler picks
            // both the shown name and its code.
            final String[] itemsCode = new String[sndhList.size()];
            for (int i = 0; i < sndhList.size(); i++) {
                BasedataGet.Data bd = sndhList.get(i);
                items[i] = bd.name;
                itemsCode[i] = bd.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    typeCode = itemsCode[which];
                    // The custom code shows the add button and builds rows by hand; any other code
                    // hides it and asks the server for the rows.
                    if (typeCode.equals(zdyCode)) {
                        iv_add.setVisibility(View.VISIBLE);
                        getZdyList();
                    } else {
                        iv_add.setVisibility(View.GONE);
                        loadInfo();
                    }
                }
            });
            builder.show();
        } else {
            // Reached when the template list has not loaded, either because the request is still
            // running or because it failed.
            Toast.makeText(InspectionAddActivity.this, "模板为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling the picker or the remark screen
        // changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CUSTOM://客户返回
                    // A new customer replaces the one from the launching intent; existing rows and
                    // their remarks are kept.
                    customId = data.getLongExtra("CUSTOM_ID", 0L);
                    prjType = data.getIntExtra("PRJTYPE", 0);
                    lscav_custom.setTv_content(data.getStringExtra("CUSTOM_NAME"));
                    break;
                case SELECT_OPERATION://备注返回
                    // The null check guards against a result that arrives with no row being
                    // edited.
                    if (operationInspectionItem != null && operationItem != null) {
                        ArrayList<String> paths = new ArrayList<>();
                        // The uploaded files give both the server ids that are saved with the item
                        // and the URLs that the row displays.
                        CommonUploadmultifile uploadmultifile = data.getParcelableExtra("PARCELABLE");
                        String remark = data.getStringExtra("ITEM_NAME");
                        // Falls back to -1 when the remark screen returns no time, and that value
                        // is stored in limitTime as it is.
                        long sendTime = data.getLongExtra("SEND_TIME", -1L);
                        ArrayList<PortraitInfo> listCheckers = data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");

                        // Image ids are always replaced, so returning with no upload clears any
                        // images that were attached before.
                        if (operationItem.imageIds.size() > 0) {
                            operationItem.imageIds.clear();
                        }
                        if (uploadmultifile != null) {
                            for (CommonUploadmultifile.File file : uploadmultifile.files) {
                                operationItem.imageIds.add(file.id);
                                paths.add(file.url);
                            }
                        }
                        // Notify users are rebuilt only when a checker list comes back. Entries
                        // flagged isAdd are left out; for example, a list of two checkers plus one
                        // entry with isAdd set gives two ids.
                        if (listCheckers != null) {
                            if (operationItem.notifyUsers.size() > 0) {
                                operationItem.notifyUsers.clear();
                            }
                            for (PortraitInfo info : listCheckers) {
                                if (!info.isAdd) {
                                    InspectionAddSend.Item.Id id = new InspectionAddSend.Item.Id();
                                    id.id = info.id;
                                    operationItem.notifyUsers.add(id);
                                }
                            }
                        }
                        operationItem.limitTime = sendTime;
                        operationItem.remark = remark;
                        operationInspectionItem.refreshRemark(paths, remark, sendTime, listCheckers, uploadmultifile);

                        // Cleared so a later stray result cannot overwrite this row again.
                        operationInspectionItem = null;
                        operationItem = null;
                    }
                    break;
            }
        }

    }


}
