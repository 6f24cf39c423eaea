/*
 * Collects customer data in a form and saves it, either as a new customer via /customer/editintent
 * or, once a source customer is loaded, via /customer/edit. On start it fetches the
 * customer-source options and, for a non-zero customId, the customer details, which fill the form
 * and are kept in customer. City and community come back from picker activities, while source and
 * county are chosen from in-memory lists shown in dialogs. Each higher-level choice clears the
 * levels below it. doSubmit picks add or edit by whether customer is set, not by the intent extras
 * alone.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.CountyGet;
import com.landavel.bts_sjb.business.jasondata.CountyGetSend;
import com.landavel.bts_sjb.business.jasondata.CustomerAddSend;
import com.landavel.bts_sjb.business.jasondata.CustomerDetail;
import com.landavel.bts_sjb.business.jasondata.CustomerDetailSend;
import com.landavel.bts_sjb.business.jasondata.CustomerEdit;
import com.landavel.bts_sjb.business.jasondata.CustomerEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录入客户（TYPE：2 意向、1 资源、-1 公海），完善资料（006，CUSTOM_ID）或克隆（015，IS_CLONE）；
 * 保存成功后，录入返回 RESULT_OK（客户列表据此刷新），完善资料、克隆返回结果码 1（客户操作界面据此刷新）
 */
public class CustomerAddActivity extends DDZCustomerTitleActivity {
    /**
     * Request codes for the city and community pickers; onActivityResult tells the two results
     * apart only by these.
     */
    private static final int REQUEST_CITY = 4;
    private static final int REQUEST_COMMUNITY = 5;

    @ViewInject(R.id.et_custName)
    EditText et_custName;
    @ViewInject(R.id.rb_female)
    RadioButton rb_female;
    @ViewInject(R.id.et_phoneNo)
    EditText et_phoneNo;
    @ViewInject(R.id.et_telNo)
    EditText et_telNo;
    @ViewInject(R.id.tv_custFrom)
    TextView tv_custFrom;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.tv_county)
    TextView tv_county;
    @ViewInject(R.id.tv_community)
    TextView tv_community;
    @ViewInject(R.id.et_unit)
    EditText et_unit;
    @ViewInject(R.id.et_block)
    EditText et_block;
    @ViewInject(R.id.et_roomNo)
    EditText et_roomNo;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * From the TYPE extra, default 2; it is sent only on the new-customer path.
     */
    private int type;
    private boolean isClone;
    private CustomerDetail.Customer customer;   //完善资料、克隆时的原客户
    /**
     * Filled asynchronously by getCustFroms and getCounties. Until a reply arrives, the matching
     * dialog shows an empty list.
     */
    private ArrayList<BasedataGet.Data> custFroms = new ArrayList<>();
    private ArrayList<CountyGet.County> counties = new ArrayList<>();
    /**
     * Selection state sent on submit. Null means not chosen, and the boxed Longs let a request
     * omit an id entirely.
     */
    private String custFrom;
    private Long cityId;
    private Long countyId;
    private Long communityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        x.view().inject(this);
        type = getIntent().getIntExtra("TYPE", 2);
        isClone = getIntent().getBooleanExtra("IS_CLONE", false);
        // customId comes from the parent: 0 means a new customer, and otherwise IS_CLONE decides
        // between clone and complete.
        setTitleBarText(customId == 0 ? "录入客户" : isClone ? "克隆客户" : "完善资料");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        getCustFroms();
        if (customId != 0) {
            getCustomerDetail();
        }
    }

    private void getCustFroms() {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        // Source options are the basedata entries of type 501. A failed reply is ignored silently
        // and leaves the list as it was.
        send.type = 501;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                if (get.rc == 0) {
                    custFroms = get.datas;
                }
            }
        });
    }

    private void getCustomerDetail() {
        CustomerDetailSend send = new CustomerDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/detailnew", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerDetail detail = new Gson().fromJson(result, CustomerDetail.class);
                // A success code with no customer object is treated as an error and shows the
                // response message.
                if (detail.rc == 0 && detail.customer != null) {
                    showCustomer(detail.customer);
                } else {
                    ToastUtils.makeText(CustomerAddActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void showCustomer(CustomerDetail.Customer c) {
        // Storing the source customer here is what switches doSubmit to the edit path.
        customer = c;
        // 克隆只带地址等资料，名称和电话由用户重新填写
        if (!isClone) {
            et_custName.setText(c.custName);
            et_phoneNo.setText(c.phoneNo);
            et_telNo.setText(c.telNo);
        }
        // Only sex 2 checks the female button; any other value leaves it unchecked.
        rb_female.setChecked(c.sex == 2);
        if (c.custFrom != null) {
            custFrom = c.custFrom.code;
            tv_custFrom.setText(c.custFrom.name);
        }
        if (c.city != null) {
            cityId = c.city.id;
            tv_city.setText(c.city.name);
            // Counties are reloaded for the stored city so the county dialog offers matching
            // options. The record's own countyId is set just below and kept.
            getCounties();
        }
        if (c.county != null) {
            countyId = c.county.id;
            tv_county.setText(c.county.name);
        }
        if (c.community != null) {
            communityId = c.community.id;
            tv_community.setText(c.community.name);
        }
        et_unit.setText(c.unit);
        et_block.setText(c.block);
        et_roomNo.setText(c.roomNo);
        et_remark.setText(c.remark);
    }

    private void getCounties() {
        CountyGetSend send = new CountyGetSend();
        // Uses the current cityId, so with no city chosen the request carries null.
        send.cityId = cityId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/county/get", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CountyGet get = new Gson().fromJson(result, CountyGet.class);
                if (get.rc == 0) {
                    counties = get.counties;
                }
            }
        });
    }

    @Event({R.id.tv_custFrom, R.id.tv_city, R.id.tv_county, R.id.tv_community})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_custFrom:
                // Names are copied into an array at click time, and the dialog's which index maps
                // back into custFroms by the same position.
                final String[] froms = new String[custFroms.size()];
                for (int i = 0; i < froms.length; i++) {
                    froms[i] = custFroms.get(i).name;
                }
                new AlertDialog.Builder(this).setTitle("客户来源").setItems(froms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custFrom = custFroms.get(which).code;
                        tv_custFrom.setText(froms[which]);
                    }
                }).show();
                break;
            case R.id.tv_city:
                startActivityForResult(new Intent(this, CitySelectedActivity.class), REQUEST_CITY);
                break;
            case R.id.tv_county:
                final String[] names = new String[counties.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = counties.get(i).name;
                }
                new AlertDialog.Builder(this).setTitle("区县").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        countyId = counties.get(which).id;
                        tv_county.setText(names[which]);
                        // Changing the county clears the community, since the community picker is
                        // scoped to the county.
                        communityId = null;
                        tv_community.setText("");
                    }
                }).show();
                break;
            case R.id.tv_community:
                // The community picker needs a county id, so it stays blocked until one is chosen.
                if (countyId == null) {
                    ToastUtils.makeText(this, "请先选择区县");
                } else {
                    Intent intent = new Intent(this, CommunitySelectedActivity.class);
                    // Explicit unboxing to long; the null check above prevents a
                    // NullPointerException here.
                    intent.putExtra("COMMUNITY_SELECTED", (long) countyId);
                    startActivityForResult(intent, REQUEST_COMMUNITY);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Both pickers return their choice under the same COMMUNITY_SELECTED_ID and
        // COMMUNITY_SELECTED_NAME keys. A missing or non-positive id means nothing was picked, and
        // the result is dropped.
        long id = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
        if (id <= 0) {
            return;
        }
        String name = data.getStringExtra("COMMUNITY_SELECTED_NAME");
        if (requestCode == REQUEST_CITY) {
            // A new city invalidates county and community, so both are cleared and counties are
            // reloaded for the new city.
            cityId = id;
            tv_city.setText(name);
            countyId = null;
            tv_county.setText("");
            communityId = null;
            tv_community.setText("");
            getCounties();
        } else if (requestCode == REQUEST_COMMUNITY) {
            communityId = id;
            tv_community.setText(name);
        }
    }

    private void doSubmit() {
        String custName = et_custName.getText().toString().trim();
        String phoneNo = et_phoneNo.getText().toString().trim();
        // Name and phone are trimmed and required; the other text fields are sent untrimmed.
        if (custName.length() == 0) {
            ToastUtils.makeText(this, "请输入客户名称");
            return;
        }
        if (phoneNo.length() == 0) {
            ToastUtils.makeText(this, "请输入手机号码");
            return;
        }
        // Submitting before the details arrive would fall into the new-customer path, so complete
        // and clone are refused here and the detail request is retried.
        if (customId != 0 && customer == null) {
            ToastUtils.makeText(this, "客户资料加载中，请稍后再试");
            getCustomerDetail();
            return;
        }
        String command;
        String json;
        if (customer == null) {
            CustomerAddSend send = new CustomerAddSend();
            send.userId = ddzCache.getAccountEncryId();
            send.type = type;
            send.custName = custName;
            // sex is 2 when the female button is checked and 1 otherwise.
            send.sex = rb_female.isChecked() ? 2 : 1;
            send.phoneNo = phoneNo;
            send.telNo = et_telNo.getText().toString();
            send.custFrom = custFrom;
            send.cityId = cityId;
            send.countyId = countyId;
            send.communityId = communityId;
            send.unit = et_unit.getText().toString();
            send.block = et_block.getText().toString();
            send.roomNo = et_roomNo.getText().toString();
            send.remark = et_remark.getText().toString();
            command = "/customer/editintent";
            json = send.getJsonString();
        } else {
            // 原客户中本界面不显示的资料原样带回
            CustomerEditSend send = new CustomerEditSend();
            send.userId = ddzCache.getAccountEncryId();
            // A clone sends no custId or custNo, while completing keeps both so the existing
            // record is targeted.
            send.custId = isClone ? null : customer.custId;
            send.custNo = isClone ? null : customer.custNo;
            send.custName = custName;
            send.sex = rb_female.isChecked() ? 2 : 1;
            send.profession = customer.profession;
            send.custFrom = custFrom;
            send.cityId = cityId;
            send.countyId = countyId;
            send.communityId = communityId;
            send.unit = et_unit.getText().toString();
            send.block = et_block.getText().toString();
            send.houseType = customer.houseType;
            send.telNo = et_telNo.getText().toString();
            send.roomNo = et_roomNo.getText().toString();
            send.remark = et_remark.getText().toString();
            send.brandCode = customer.brandCode;
            send.model = customer.model;
            // A stored birthday or photoId of 0 is sent as null rather than 0.
            send.birthday = customer.birthday == 0 ? null : customer.birthday;
            send.linkMan = customer.linkMan;
            send.phoneNo = phoneNo;
            send.prompt = customer.prompt;
            send.otherAddr = customer.otherAddr;
            send.photoId = customer.photoId == 0 ? null : customer.photoId;
            command = "/customer/edit";
            json = send.getJsonString();
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), command, json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerEdit edit = new Gson().fromJson(result, CustomerEdit.class);
                if (edit.rc == 0) {
                    ToastUtils.makeText(CustomerAddActivity.this, "保存成功");
                    // The result code follows customId, not which request path was taken, so a
                    // clone also returns 1.
                    setResult(customId == 0 ? RESULT_OK : 1);
                    finish();
                } else {
                    ToastUtils.makeText(CustomerAddActivity.this, DDZResponseUtils.GetReCode(edit));
                }
            }
        });
    }
}
