/*
 * Creates or edits an order demand and submits it through the order approval flow. Intent extras
 * seed the shared EditSend: DEPART_ID is the demand id (0 means a new demand, otherwise its detail
 * is loaded), ID is a project id and FROM a type value. The address and the product list are
 * picked in other screens and come back through onActivityResult; the arrival date comes from a
 * date picker dialog. Product quantities live in the row EditTexts and readNums copies them back
 * into products before anything rebuilds or reads the list. Submitting validates the input,
 * fetches the approval flows, lets the user pick one when there are several, then posts the edit.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.Detail;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.EditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订货单：新增，修改（DEPART_ID 为订货单，含被驳回的），或把报备项目转成订货（ID 为项目，FROM 为报备类型）。
 * 选收货地址、到货日期和产品数量后按订货流程提交
 */
public class OrderDemandOpeActivity extends DDZTitleActivity {
    /**
     * Request codes that onActivityResult uses to tell the results of the address, product and
     * flow screens apart.
     */
    private static final int REQUEST_ADDRESS = 100;
    private static final int REQUEST_PRODUCT = 200;
    private static final int REQUEST_FUNCTION_FLOW = 3360;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_need_time)
    TextView tv_need_time;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * One request object built up across the whole screen: addressId, needTime, products, remark
     * and flowId are set by different steps, and doSubmit sends it as a whole.
     */
    EditSend send = new EditSend();
    /**
     * Editable product list. The rows in ll_products are kept in the same order, which readNums
     * relies on to pair row i with product i.
     */
    ArrayList<Product> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_demand_ope);
        x.view().inject(this);
        // Each missing extra defaults to 0, and an id of 0 means a new demand.
        send.orderDemand.id = getIntent().getLongExtra("DEPART_ID", 0);
        send.orderDemand.projectId = getIntent().getLongExtra("ID", 0);
        send.orderDemand.decorationeType = getIntent().getIntExtra("FROM", 0);
        setTitleBarText(send.orderDemand.id == 0 ? "新增订货" : "修改订货");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkInput()) {
                    getFunctionFlow();
                }
            }
        });
        // Only an existing demand has a detail to load. A new one starts empty.
        if (send.orderDemand.id != 0) {
            getDetail();
        }
    }

    /**
     * 从地址列表里新增地址后，地址编辑页带 CLEAR_TOP 回到这里（manifest 里为 singleTop），重新选地址
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent reopens the address list. The chosen address arrives through
        // REQUEST_ADDRESS.
        startActivityForResult(new Intent(this, WholeSalerAddressListActivity.class), REQUEST_ADDRESS);
    }

    private void getDetail() {
        DetailSend detailSend = new DetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.demandId = send.orderDemand.id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/detail", detailSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Detail detail = new Gson().fromJson(json, Detail.class);
                if (detail.rc == 0) {
                    Detail.OrderDemand demand = detail.orderDemand;
                    // The status line is shown only for a loaded demand: the status text followed
                    // by the opinion, with a null opinion shown as empty.
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText(DDZTypes.getAcceptanceStatus(demand.status) + " " + (demand.opinion == null ? "" : demand.opinion));
                    // The address id is copied into send, so an address the user leaves unchanged
                    // still passes checkInput.
                    send.orderDemand.addressId = demand.addressId;
                    tv_address.setText(demand.linkName + " " + demand.tellNo + "\n" + demand.address);
                    setNeedTime(demand.needTime);
                    et_remark.setText(demand.remark);
                    // Replaces the product list with the server's products, converted to Product.
                    // The brand name is copied only when a brand is present, and a null price
                    // becomes 0.
                    products.clear();
                    for (Detail.OrderDemand.Product p : demand.products) {
                        Product product = new Product();
                        product.code = p.code;
                        product.name = p.name;
                        product.model = p.model;
                        if (p.bland != null) {
                            product.bland.name = p.bland.name;
                        }
                        product.num = p.num;
                        product.price = p.price == null ? 0 : p.price.floatValue();
                        product.remark = p.remark;
                        products.add(product);
                    }
                    refreshProducts();
                } else {
                    ToastUtils.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void setNeedTime(long time) {
        send.orderDemand.needTime = time;
        // Stores the time and updates the label. A time of 0 or less clears the label, and
        // checkInput rejects 0.
        tv_need_time.setText(time > 0 ? "到货日期：" + ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd") : "");
    }

    private void refreshProducts() {
        // Rebuilds every row from products. Numbers typed but not yet read back are lost, which is
        // why the callers run readNums first.
        ll_products.removeAllViews();
        for (final Product product : products) {
            // Each row shows "brand-" only when the brand name is non-empty, then the name, the
            // model on a new line when present, and the unit price. For example, brand A, name B,
            // no model and price 2.5 give "A-B\n单价：2.5".
            View row = View.inflate(this, R.layout.item_order_demand_product, null);
            ((TextView) row.findViewById(R.id.tv_name)).setText(
                    (product.bland.name == null || product.bland.name.length() == 0 ? "" : product.bland.name + "-")
                            + product.name + (product.model == null ? "" : "\n" + product.model) + "\n单价：" + product.price);
            EditText et_num = (EditText) row.findViewById(R.id.et_num);
            // A quantity of 0 or less shows as an empty field rather than "0.0".
            et_num.setText(product.num > 0 ? String.valueOf(product.num) : "");
            row.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the typed numbers before removing, so the other rows keep their values
                    // through the rebuild. The product is removed by object reference.
                    readNums();
                    products.remove(product);
                    refreshProducts();
                }
            });
            ll_products.addView(row);
        }
    }

    /**
     * 行上输入的数量写回产品；格式不对的记为 0
     */
    private void readNums() {
        // Bounded by both the row count and the product count, so a mismatch between them never
        // indexes out of range.
        for (int i = 0; i < ll_products.getChildCount() && i < products.size(); i++) {
            String text = ((EditText) ll_products.getChildAt(i).findViewById(R.id.et_num)).getText().toString().trim();
            try {
                // The text is trimmed, so " 3.5 " becomes 3.5. Empty text becomes 0, and
                // unparsable text such as "abc" reaches the catch and also becomes 0.
                products.get(i).num = text.length() == 0 ? 0 : Float.parseFloat(text);
            } catch (NumberFormatException e) {
                products.get(i).num = 0;
            }
        }
    }

    /**
     * 收货地址、到货日期必选，至少一个产品，每个产品数量大于 0
     */
    private boolean checkInput() {
        // Reads the quantities first so the checks below see what is typed on screen.
        readNums();
        if (send.orderDemand.addressId == 0) {
            ToastUtils.makeText(this, "请选择收货地址");
            return false;
        }
        if (send.orderDemand.needTime == 0) {
            ToastUtils.makeText(this, "请选择到货日期");
            return false;
        }
        if (products.size() == 0) {
            ToastUtils.makeText(this, "请添加产品");
            return false;
        }
        // The send list is rebuilt on every attempt, so repeated submits never duplicate products.
        // A return on a zero quantity leaves the list partly filled until the next attempt
        // rebuilds it.
        send.orderDemand.products.clear();
        for (Product product : products) {
            if (product.num <= 0) {
                ToastUtils.makeText(this, "请填写" + product.name + "的数量");
                return false;
            }
            EditSend.OrderDemand.Product p = new EditSend.OrderDemand.Product();
            p.code = product.code;
            p.num = product.num;
            p.price = product.price;
            p.remark = product.remark;
            send.orderDemand.products.add(p);
        }
        // The remark is read only at submit time, so later edits to it are not held in send.
        send.orderDemand.remark = et_remark.getText().toString();
        return true;
    }

    private void getFunctionFlow() {
        FunctionFlowSend flowSend = new FunctionFlowSend();
        flowSend.userId = ddzCache.getAccountEncryId();
        // Requests the approval flows configured for the order demand function.
        flowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ORDER_DEMAND;      //订货流程
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", flowSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                FunctionFlowGet flowGet = new Gson().fromJson(json, FunctionFlowGet.class);
                if (flowGet.rc == 0) {
                    // With more than one flow the user picks one. With exactly one, its id is used
                    // directly. With none, flowId is null and the demand is still submitted.
                    if (flowGet.flows.size() > 1) {
                        Intent intent = new Intent(OrderDemandOpeActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                        startActivityForResult(intent, REQUEST_FUNCTION_FLOW);
                    } else {
                        send.flowId = flowGet.flows.size() == 1 ? flowGet.flows.get(0).id : null;
                        doSubmit();
                    }
                } else {
                    ToastUtils.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(flowGet));
                }
            }
        });
    }

    private void doSubmit() {
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(OrderDemandOpeActivity.this, "提交成功");
                    // Returns RESULT_OK to the caller before closing, so the caller can react to
                    // the saved demand.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    @Event({R.id.tv_address, R.id.tv_need_time, R.id.tv_add_product})
    private void onClick(View view) {
        // Click handler wired by the xUtils @Event annotation for the three views listed above it.
        switch (view.getId()) {
            case R.id.tv_address:
                startActivityForResult(new Intent(this, WholeSalerAddressListActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.tv_need_time:
                // The date picker opens on today's date.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        // The picker's month is zero-based, the same as Calendar's, so it is
                        // passed straight through. The picked day at 00:00:00 then goes through
                        // getDateStartLongs into setNeedTime.
                        picked.set(year, month, day, 0, 0, 0);
                        setNeedTime(ATADateUtils.getDateStartLongs(picked));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_add_product:
                // Saves the typed quantities before handing the list to the product picker, so the
                // picker receives the current numbers.
                readNums();
                Intent intent = new Intent(this, OrderProductListActivity.class);
                intent.putExtra("PRODUCES", products);
                startActivityForResult(intent, REQUEST_PRODUCT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this returns when the result is not OK, or when data is
        // null for any request other than the flow picker.
        if (resultCode != RESULT_OK || data == null && requestCode != REQUEST_FUNCTION_FLOW) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADDRESS:
                // A missing id gives 0, which checkInput treats as no address chosen.
                send.orderDemand.addressId = data.getLongExtra("ID", 0);
                tv_address.setText(data.getStringExtra("NAME") + " " + data.getStringExtra("PHONE") + "\n" + data.getStringExtra("ADDRESS"));
                break;
            case REQUEST_PRODUCT:
                ArrayList<Product> selected = data.getParcelableArrayListExtra("PRODUCES");
                // A null list from the picker leaves the current products unchanged.
                if (selected != null) {
                    products.clear();
                    products.addAll(selected);
                    refreshProducts();
                }
                break;
            case REQUEST_FUNCTION_FLOW:
                // Stores the flow chosen in the picker and submits right away.
                send.flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                doSubmit();
                break;
        }
    }
}
