/*
 * Shows and edits the introducers attached to one customer, each with a fee and a remark, plus a
 * running total of the fees. On creation it reads the customer id from the intent and fetches the
 * current introducers from "/introducer/custlist". It copies them into dataList and builds one
 * editable row per entry. The selection screen receives dataList and returns a replacement list.
 * Row edits write straight back into the list items, and the title-bar save button posts the whole
 * list to "/introducer/savetocust", closing the screen on success. dataList is the single source
 * for the rows, the total and the saved data.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustIntroducerList;
import com.landavel.bts_sjb.business.jasondata.IntroducerListGet;
import com.landavel.bts_sjb.business.jasondata.IntroducerSaveSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户中心 - 介绍人
 */
public class CustomerIntroducerActivity extends DDZTitleActivity {

    /**
     * Request code that onActivityResult checks to recognise the reply from the selection screen.
     */
    public final int SELECT_INTRODUCER = 123;  // 选择介绍人code

    @ViewInject(R.id.ll_list)
    LinearLayout ll_list;//介绍人列表
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;//合计

    private ArrayList<IntroducerListGet.Introducer> dataList = new ArrayList<>();   // 存放介绍人列表

    /**
     * Stays 0 when the intent carries no "CUSTOM_ID" extra; sent as custId in both the fetch and
     * the save request.
     */
    private long cusId; // 客户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_introducer);
        // Injection must happen before initView, because the methods it leads to use ll_list and
        // tv_totalmoney.
        x.view().inject(this);

        // Must run before initView, because the fetch started there sends cusId.
        initIntent();
        initView();
    }

    private void initIntent() {
        cusId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void initView() {
        setTitleBarText("介绍人");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                DDZGetJason.showShowProgress(CustomerIntroducerActivity.this);
                submit();
            }
        });

        // 拿到介绍人列表
        getIntroducerDetail();
    }

    @Event(R.id.tv_button)
    private void onClick(View view) {
        if (view.getId() == R.id.tv_button) {
            //打开介绍人选择页
            Intent intent = new Intent(this, IntroducerSelectListActivity.class);
            // The current list, with any edited fees and remarks, is sent under the same key the
            // result is read back from.
            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", dataList);
            startActivityForResult(intent,SELECT_INTRODUCER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_INTRODUCER) {
            //添加选中的介绍人
            if (data != null) {
                dataList.clear();
                // 拿到选中的介绍人列表
                dataList = data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                refreshView();
            }
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // Rows are rebuilt from scratch on each refresh, so row index j always matches dataList
        // index j, which the delete handler relies on.
        ll_list.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            final IntroducerListGet.Introducer select = dataList.get(i);
            View view = View.inflate(this, R.layout.view_introducer_edit, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);  // 姓名
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);  // 类型
            TextView tv_work = (TextView) view.findViewById(R.id.tv_work);  // 工作单位
            EditText et_fee = (EditText) view.findViewById(R.id.et_fee);    // 介绍费用
            EditText et_remark = (EditText) view.findViewById(R.id.et_remark);  // 备注
            LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);  // 删除按钮
            // The position is stored as a tag rather than captured from i, because positions shift
            // after a deletion and are renumbered there.
            ll_delete.setTag(i);

            tv_name.setText(select.name);
            tv_type.setText(select.typeName);
            tv_work.setText(select.work);
            et_remark.setText(select.editRemark);
            // A zero fee shows an empty field instead of "0.0"; a fee of 50 shows "50.0".
            et_fee.setText(select.defaultFee == 0 ? "" : select.defaultFee + "");

            // The fields are filled before the watchers are attached, so filling them fires no
            // watcher. Edits then go into the shared list item, so submit can read them without
            // touching the views.
            et_remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    select.editRemark = s.toString();
                }
            });
            et_fee.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty or non-numeric text, such as a cleared field or a lone ".", counts as
                    // a fee of 0 instead of failing.
                    try {
                        select.defaultFee = Float.parseFloat(s.toString());
                    } catch (Exception ex) {
                        select.defaultFee = 0f;
                    }
                    totalMoney();
                }
            });
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's current tag, not the loop index, since earlier deletions may
                    // have moved the row.
                    int id = (int) v.getTag();
                    // id is an int, so this removes by position, matching the view removed on the
                    // next line.
                    dataList.remove(id);
                    ll_list.removeViewAt(id);

                    // 重新编号剩余的删除按钮
                    for(int j = 0;j < ll_list.getChildCount(); j++){
                        LinearLayout ll = (LinearLayout) ll_list.getChildAt(j).findViewById(R.id.ll_delete);
                        ll.setTag(j);
                    }
                    totalMoney();
                }
            });
            ll_list.addView(view);
        }
        // Runs once after all rows are built; an empty list shows "0.0元".
        totalMoney();
    }

    private void totalMoney() {
        if (dataList != null) {
            // Sums as a float, so fees 100.5 and 20 display as "120.5元".
            float totalFee = 0;
            for (int j = 0; j < dataList.size(); j++) {
                totalFee += dataList.get(j).defaultFee;
            }
            tv_totalmoney.setText(totalFee + "元");
        }
    }

    /**
     * 获取客户的介绍人列表
     */
    private void getIntroducerDetail() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = cusId;
        String postData = send.getJsonString();
        // The request is asynchronous; the list is rebuilt only when onSuccess receives the reply.
        com.landavel.bts_sjb.business.util.DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/introducer/custlist", postData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CustIntroducerList info = gson.fromJson(result, CustIntroducerList.class);
                // An rc of 0 means success; any other code is turned into a message by
                // DDZResponseUtils and shown as a toast.
                if (info.rc == 0) {
                    dataList.clear();
                    // Server entries are converted into the Introducer type that the selection
                    // screen uses. fee maps to defaultFee and remark maps to editRemark, so the
                    // edit watchers and submit work on the same fields.
                    for (CustIntroducerList.Introducer list : info.introducers) {
                        IntroducerListGet.Introducer  introducer = new IntroducerListGet.Introducer();
                        introducer.id = list.id;
                        introducer.name = list.name;
                        introducer.phoneNo = list.phoneNo;
                        introducer.typeName = list.typeName;
                        introducer.work = list.work;
                        introducer.defaultFee = list.fee;
                        introducer.editRemark = list.remark;
                        dataList.add(introducer);
                    }
                    refreshView();
                } else {
                    ToastUtils.makeText(CustomerIntroducerActivity.this, DDZResponseUtils.GetReCode(info));
                }
            }
        });
    }

    /**
     * 保存
     */
    private void submit() {
        IntroducerSaveSend send = new IntroducerSaveSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = cusId;
        // Only id, fee and remark are sent; name, type and work stay on the client. An empty list
        // sends no introducers.
        for (IntroducerListGet.Introducer introducer : dataList) {
            IntroducerSaveSend.Introducer aData = new IntroducerSaveSend.Introducer();
            aData.introducerId = introducer.id;
            aData.fee = introducer.defaultFee;
            aData.remark = introducer.editRemark;
            send.introducers.add(aData);
        }
        String postData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this,ddzCache.getEnterpriseUrl(), "/introducer/savetocust", postData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                OnlyRc info = gson.fromJson(result, OnlyRc.class);
                if (info.rc == 0) {
                    ToastUtils.makeText(CustomerIntroducerActivity.this, "保存成功");
                    // The screen closes only on rc 0. On failure it stays open with the edits
                    // kept.
                    finish();
                } else {
                    ToastUtils.makeText(CustomerIntroducerActivity.this, DDZResponseUtils.GetReCode(info));
                }

            }
        });
    }
}
