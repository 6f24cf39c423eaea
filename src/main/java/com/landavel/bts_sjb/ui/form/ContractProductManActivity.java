/*
 * Collects the details for a contract request and posts it as a purchase request or a delivery
 * request, depending on the title passed in the launching Intent. The title decides whether a
 * warehouse must be picked, which endpoint is called and which SharedPreferences file keeps the
 * last notified contacts. A grid shows those contacts followed by one "add" item, and picker
 * activities return store, contact and flow choices through onActivityResult. Submitting first
 * checks the store and date. A purchase is posted at once, while a delivery first looks up
 * approval flows and may stop to let the user pick one before posting. On rc == 0 the app moves to
 * CustomerOperateActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractContractProduct;
import com.landavel.bts_sjb.business.jasondata.ContractDeliveryApplySend;
import com.landavel.bts_sjb.business.jasondata.ContractPurchaseApply;
import com.landavel.bts_sjb.business.jasondata.ContractPurchaseApplySend;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DDZConsts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：合同申请
 */
public class ContractProductManActivity extends DDZTitleActivity {
    @ViewInject(R.id.rl_store)
    RelativeLayout rl_store;
    @ViewInject(R.id.tv_store)
    TextView tv_store;
    /**
     * Milliseconds of the chosen demand date. -1 means no date has been picked yet, and doSubmit
     * refuses to send in that state.
     */
    long reqTime = -1;
    private long custId;
    private long contractId;
    /**
     * -1 means no warehouse has been picked. It is checked only in delivery mode, where rl_store
     * is shown.
     */
    private long storeId = -1;
    private String custName;
    private String salesman;
    @ViewInject(R.id.rl_time)
    RelativeLayout rl_time;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.et_task)
    EditText et_task;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    /**
     * initIntent replaces this initial list with the "PARCELABLE" extra. Its entries are copied
     * into the request products by both purchase and delivery.
     */
    private ArrayList<ContractContractProduct.Product> lst_product = new ArrayList<>();
    /**
     * Backs the contact grid. Real contacts come first, and the single portraitInfoAdd item is
     * kept as the last entry.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    private String title;
    /**
     * Boxed so that it can stay null when the server returns no approval flows. delivery sends
     * whatever value is set here.
     */
    private Long flowId;
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    //添加按钮
    PortraitInfo portraitInfoAdd;
    private static final int REQUEST_NOTIFLY = 1;
    public static final int REQUEST_STORE = 2;
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    /**
     * Points to "apply_store" or "apply_purchase" depending on the mode. Under the key "info" it
     * holds the contacts used on the last submit.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_productman);
        //使用xUtils必须添加的语句
        x.view().inject(this);
        // initIntent must run before initView, because refreshHead inside initView reads sp and
        // setTitleBarText uses title, and both are set only by initIntent.
        initIntent();
        initView();
        initEvent();
    }

    /**
     * 获取传递的数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        contractId = intent.getLongExtra("BASEDATA_CODE", -1);
        custId = intent.getLongExtra("CUST_ID", -1);
        lst_product = intent.getParcelableArrayListExtra("PARCELABLE");
        title = intent.getStringExtra("FRAGMENT_TITLE");
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
        // Any title other than the purchase title "采购申请" is treated as a delivery request. That
        // mode shows the warehouse row and keeps its own remembered contacts, separate from
        // purchase mode.
        if (!"采购申请".equals(title)) {
            rl_store.setVisibility(View.VISIBLE);
            sp = getSharedPreferences("apply_store", MODE_PRIVATE);
            editor = sp.edit();
        } else {
            rl_store.setVisibility(View.GONE);
            sp = getSharedPreferences("apply_purchase", MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    /**
     * 控件事件
     */
    private void initEvent() {
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens at today's date, not at a date picked earlier.
                inputPaytime(new Date());
            }
        });
        rl_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContractProductManActivity.this, StoreHouseActivity.class);
                startActivityForResult(intent, REQUEST_STORE);

            }
        });
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //点击事件
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent i = new Intent(ContractProductManActivity.this, SelectContactsActivity.class);
                    RemovePortraitAdd();
                    i.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(i, REQUEST_NOTIFLY);
                    AddPortraitAdd();
                } else {
                    // Tapping a real contact asks for confirmation, then removes it by its grid
                    // position. AddPortraitAdd does nothing when the add item is already there.
                    new DeleteLogUtil(ContractProductManActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitleBarText(title);
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        // The add item shows a plus icon with an empty name. Every other item loads its url as a
        // circular image and falls back to the default portrait if the load fails.
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo data, int position) {
                if (data.isAdd) {
                    ((ImageView) holder.getView(R.id.iv_portrait)).setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView id = (ImageView) holder.getView(R.id.iv_portrait);
                    x.image().bind(id, data.url,
                            new ImageOptions.Builder()
                                    .setCircular(true)
                                    .setFailureDrawable(getResources().getDrawable(R.drawable.ic_common_protrait))
                                    .build());
                    holder.setText(R.id.tv_name, data.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        // Fills the grid with the contacts saved on the last submit in the same mode.
        refreshHead();
    }

    /**
     * 更新通知人
     */
    private void refreshHead() {
        // Each saved entry has the form "id-name-url", and "123" takes the place of an empty url.
        // For example "7-Name-123" becomes id 7, name "Name" and url "". The entries come from a
        // Set, so their order is not kept.
        Set<String> set = sp.getStringSet("info", null);
        lstPortraitInfo.clear();

        RemovePortraitAdd();
        if (set != null) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String str = it.next().toString();
                String[] strMore = str.split("-");
                PortraitInfo model = new PortraitInfo();
                model.id = Long.parseLong(strMore[0]);
                model.name = strMore[1];
                if ("123".equals(strMore[2])) {
                    model.url = "";
                } else {
                    model.url = strMore[2];
                }
                // Skips an entry that the list already reports as containing an equal item.
                if (!lstPortraitInfo.contains(model)) {
                    lstPortraitInfo.add(model);
                }
            }
        }
        AddPortraitAdd();//添加按钮
        portraitInfoCommonATAAdapter.notifyDataSetChanged();
    }

    private void doSubmit() {
        if (!"采购申请".equals(title)) {
            // Only delivery mode requires a warehouse. In purchase mode storeId can stay -1.
            if (storeId == -1) {
                Toast.makeText(ContractProductManActivity.this, "请选择仓库", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Both modes require a demand date.
        if (reqTime == -1) {
            Toast.makeText(ContractProductManActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("采购申请".equals(title)) {
            purchase();
        } else {
            //获取合同流程分类
            DDZGetJason.showShowProgress(this);
            getFunctionFlow();
        }
    }

    /**
     * 获取合同流程分类
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_Lette;
        String json = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/audit/getfunctionflows",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String ddzJason) {
                        Gson gson = new Gson();
                        final FunctionFlowGet functionFlowGet = gson.fromJson(ddzJason, FunctionFlowGet.class);
                        if (functionFlowGet.rc == 0) {
                            // Zero flows sends the delivery with a null flowId, and exactly one
                            // flow sends its id directly. With two or more flows the user picks
                            // one in FunctionFlowListActivity, and onActivityResult then calls
                            // delivery.
                            if (functionFlowGet.flows.size() == 0) {
                                flowId = null;
                                delivery();
                            } else if (functionFlowGet.flows.size() == 1) {
                                flowId = functionFlowGet.flows.get(0).id;
                                delivery();
                            } else {
                                DDZGetJason.hideShowProgress();
                                Intent intent = new Intent(ContractProductManActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(ContractProductManActivity.this,
                                    DDZResponseUtils.GetReCode(functionFlowGet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 提交发货申请
     */
    private void delivery() {

        ContractDeliveryApplySend contractDeliveryApplySend = new ContractDeliveryApplySend();
        contractDeliveryApplySend.applyId = 0;
        contractDeliveryApplySend.contractId = contractId;
        contractDeliveryApplySend.storeId = storeId;
        contractDeliveryApplySend.custId = custId;
        contractDeliveryApplySend.demandTime = reqTime;
        contractDeliveryApplySend.userId = ddzCache.getAccountEncryId();
        contractDeliveryApplySend.remark = et_task.getText().toString();
        contractDeliveryApplySend.flowId = flowId;
        // Each contract product becomes a request product, carrying over only its code, num and
        // price.
        for (int i = 0; i < lst_product.size(); i++) {
            ContractPurchaseApplySend.Product product = new ContractPurchaseApplySend.Product();
            product.code = lst_product.get(i).code;
            product.num = lst_product.get(i).num;
            product.price = lst_product.get(i).price;
            contractDeliveryApplySend.products.add(product);
        }
        contractDeliveryApplySend.noticeIds.clear();
        // Rebuilds the remembered contacts in the same "id-name-url" form that refreshHead parses,
        // writing "123" when url is empty. The add item is skipped, and its id is left out of
        // noticeIds.
        Set set = new HashSet();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).isAdd == false) {
                if (TextUtils.isEmpty(lstPortraitInfo.get(i).url)) {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + "123");
                } else {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + lstPortraitInfo.get(i).url);
                }
                contractDeliveryApplySend.noticeIds.add(Long.parseLong(String.valueOf(lstPortraitInfo.get(i).id)));
            }

        }
        // The contacts are saved synchronously before the request is sent, so they are kept even
        // if the server later rejects the request.
        editor.putStringSet("info", set);
        editor.commit();
        String data = contractDeliveryApplySend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this,
                ddzCache.getEnterpriseUrl(),
                "/contract/deliverapply",
                data,
                new IGetJason() {
                    @Override
                    public void onSuccess(String ddzJason) {
                        Gson gson = new Gson();
                        ContractPurchaseApply contractPurchaseApply = gson.fromJson(
                                ddzJason, ContractPurchaseApply.class);
                        // On rc == 0 the app returns to CustomerOperateActivity with the
                        // customer's name, salesman and id, and with REFRESH set to true.
                        if (contractPurchaseApply.rc == 0) {
                            Toast.makeText(ContractProductManActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ContractProductManActivity.this, CustomerOperateActivity.class);
                            intent.putExtra("CUSTOM_NAME", custName);
                            intent.putExtra("CUSTOM_SALESMAN", salesman);
                            intent.putExtra("CUSTOM_ID", custId);
                            intent.putExtra("REFRESH", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ContractProductManActivity.this,
                                    DDZResponseUtils.GetReCode(contractPurchaseApply),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 提交采购申请
     */
    private void purchase() {
        // Builds the same request as delivery except that it has no storeId and no flowId, and it
        // is posted to "/contract/purchaseapply" with no flow lookup first.
        ContractPurchaseApplySend contractPurchaseApplySend = new ContractPurchaseApplySend();
        contractPurchaseApplySend.applyId = 0;
        contractPurchaseApplySend.contractId = contractId;
        contractPurchaseApplySend.custId = custId;
        contractPurchaseApplySend.demandTime = reqTime;
        contractPurchaseApplySend.userId = ddzCache.getAccountEncryId();
        contractPurchaseApplySend.remark = et_task.getText().toString();
        for (int i = 0; i < lst_product.size(); i++) {
            ContractPurchaseApplySend.Product product = new ContractPurchaseApplySend.Product();
            product.code = lst_product.get(i).code;
            product.num = lst_product.get(i).num;
            product.price = lst_product.get(i).price;
            contractPurchaseApplySend.products.add(product);
        }
        // Notice ids and remembered contacts are gathered exactly as in delivery, and they are
        // stored in the "apply_purchase" preferences chosen in initIntent.
        contractPurchaseApplySend.noticeIds.clear();
        Set set = new HashSet();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).isAdd == false) {
                if (TextUtils.isEmpty(lstPortraitInfo.get(i).url)) {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + "123");
                } else {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + lstPortraitInfo.get(i).url);
                }
                contractPurchaseApplySend.noticeIds.add(Long.parseLong(String.valueOf(lstPortraitInfo.get(i).id)));
            }

        }
        editor.putStringSet("info", set);
        editor.commit();
        String data = contractPurchaseApplySend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/contract/purchaseapply",
                data,
                new IGetJason() {
                    @Override
                    public void onSuccess(String ddzJason) {
                        Gson gson = new Gson();
                        ContractPurchaseApply contractPurchaseApply = gson.fromJson(
                                ddzJason, ContractPurchaseApply.class);
                        if (contractPurchaseApply.rc == 0) {
                            Toast.makeText(ContractProductManActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ContractProductManActivity.this, CustomerOperateActivity.class);
                            intent.putExtra("CUSTOM_NAME", custName);
                            intent.putExtra("CUSTOM_SALESMAN", salesman);
                            intent.putExtra("CUSTOM_ID", custId);
                            intent.putExtra("REFRESH", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ContractProductManActivity.this,
                                    DDZResponseUtils.GetReCode(contractPurchaseApply),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });

    }

    /**
     * 删除 + 按钮
     */
    private void RemovePortraitAdd() {
        // The list is left unchanged if the add item is not present, so calling this twice is
        // harmless.
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * 添加 + 按钮
     */
    private void AddPortraitAdd() {
        // Appends the add item only if it is missing, which keeps it as a single cell at the end
        // of the grid.
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    /**
     * 选择时间
     */
    private void inputPaytime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar.MONTH is zero-based, and DatePickerDialog expects that same numbering, so the
        // value is passed through unchanged.
        new DatePickerDialog(
                ContractProductManActivity.this,
                onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 时间选择器
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month,
                              int day) {
            // newDate starts from the current moment, so only the date is replaced and the current
            // time of day stays. Picking a date at 14:30 stores that date at 14:30 local time in
            // reqTime.
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, month);
            newDate.set(Calendar.DAY_OF_MONTH, day);
            tv_time.setText(ATADateUtils.getStrTime(newDate.getTime(), "yyyy-MM-dd"));
            reqTime = newDate.getTimeInMillis();
        }
    };

    //回调结果
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return no data and are ignored, so the earlier choices stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NOTIFLY://通知人
                    // The returned contacts fully replace the current ones. Duplicates are
                    // dropped, and the add item is put back at the end.
                    ArrayList<PortraitInfo> portraits = data.getParcelableArrayListExtra("PARCELABLE");
                    if (lstPortraitInfo != null) {
                        RemovePortraitAdd();
                        lstPortraitInfo.clear();
                        Iterator it = portraits.iterator();
                        while (it.hasNext()) {
                            PortraitInfo model = (PortraitInfo) it.next();
                            if (!lstPortraitInfo.contains(model)) {
                                lstPortraitInfo.add(model);
                            }
                        }
                        AddPortraitAdd();
                        portraitInfoCommonATAAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_STORE:
                    String store = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                    tv_store.setText(store);
                    // Falls back to -1 if the id extra is missing, which keeps doSubmit blocked in
                    // delivery mode.
                    storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);

                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW:
                    //选择流程回传数据
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    DDZGetJason.showShowProgress(this);
                    delivery();
                    break;
            }
        }

    }

}
