/*
 * Form for creating or editing one delivery address, with a required address, contact and phone
 * plus an optional second contact and phone. In onCreate, initIntent reads the DEPART_ID and FROM
 * extras and then calls initView. A nonzero id switches the title to edit and fetches the stored
 * values into the fields. The save button checks the three required fields and posts all five
 * values with addrId to the same edit endpoint in both cases. On success the screen closes, first
 * starting the order screen when FROM was given.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressDetail;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressDetailSend;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressEditSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandAddrOpeActivity extends DDZTitleActivity {
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;
    @ViewInject(R.id.lecav_linkman)
    LineEditCommonATAView lecav_linkman;
    @ViewInject(R.id.lecav_phone)
    LineEditCommonATAView lecav_phone;
    @ViewInject(R.id.lecav_linkman2)
    LineEditCommonATAView lecav_linkman2;
    @ViewInject(R.id.lecav_phone2)
    LineEditCommonATAView lecav_phone2;

    /**
     * Id of the address being edited, and 0 (the default when DEPART_ID is absent) means a new
     * address. It decides the title, whether details are fetched and which success message is
     * shown.
     */
    private long addrId;
    /**
     * The FROM extra. When it is non-empty, a successful save also starts the order screen.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_addrope);
        x.view().inject(this);
        initIntent();
    }


    private void initView() {

        // The colored asterisk marks the three fields that submit requires.
        lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>地址"));
        lecav_linkman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系人"));
        lecav_phone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号"));

        if (addrId != 0) {
            setTitleBarText("地址编辑");
            getAddrDetail();
        } else {
            setTitleBarText("地址新增");
        }
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                submit();
            }
        });
    }

    private void submit() {

        // The checks run in field order and stop at the first empty field, so only one message is
        // shown at a time. The second contact and phone are never checked and are sent as they
        // are.
        if (TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "请先填写地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(lecav_linkman.getEt_ContentForStr())) {
            Toast.makeText(this, "请先填写联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(lecav_phone.getEt_ContentForStr())) {
            Toast.makeText(this, "请先填写联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        WholeSalerAddressEditSend data = new WholeSalerAddressEditSend();
        data.address = lecav_custaddr.getEt_ContentForStr();
        data.linkName = lecav_linkman.getEt_ContentForStr();
        data.tellNo = lecav_phone.getEt_ContentForStr();
        data.spareLinkName = lecav_linkman2.getEt_ContentForStr();
        data.spareTellNo = lecav_phone2.getEt_ContentForStr();
        data.userId = ddzCache.getAccountEncryId();
        data.addrId = addrId;
        String strJsonRequest = data.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesaleraddress/edit", strJsonRequest, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        OnlyRc rc = gson.fromJson(result, OnlyRc.class);
                        if (rc.rc == 0) {
                            if (addrId != 0)
                                Toast.makeText(OrderDemandAddrOpeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(OrderDemandAddrOpeActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                            // When opened with FROM, the order screen is started with
                            // FLAG_ACTIVITY_CLEAR_TOP, which brings an existing instance in this
                            // task to the front and closes the activities above it. The same
                            // intent is also set as the OK result. finish() runs in both branches.
                            if (!TextUtils.isEmpty(from)) {
                                Intent intent = new Intent(OrderDemandAddrOpeActivity.this, OrderDemandOpeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                setResult(Activity.RESULT_OK, intent);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            Toast.makeText(OrderDemandAddrOpeActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getAddrDetail() {
        WholeSalerAddressDetailSend data = new WholeSalerAddressDetailSend();
        data.userId = ddzCache.getAccountEncryId();
        data.addrId = addrId;
        String strJsonRequest = data.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesaleraddress/detail", strJsonRequest, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        WholeSalerAddressDetail rc = gson.fromJson(result, WholeSalerAddressDetail.class);
                        // On success every field, including the optional ones, is overwritten with
                        // the stored values. The reply is asynchronous, so anything typed before
                        // it arrives is replaced.
                        if (rc.rc == 0) {
                            lecav_linkman.setEt_content(rc.record.linkName);
                            lecav_custaddr.setEt_content(rc.record.address);
                            lecav_phone.setEt_content(rc.record.tellNo);
                            lecav_linkman2.setEt_content(rc.record.spareLinkName);
                            lecav_phone2.setEt_content(rc.record.spareTellNo);
                        } else {
                            Toast.makeText(OrderDemandAddrOpeActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void initIntent() {
        // These must be read before initView, because initView branches on addrId. That is why
        // initIntent calls initView instead of onCreate calling it directly.
        addrId = getIntent().getLongExtra("DEPART_ID", 0);
        from = getIntent().getStringExtra("FROM");
        initView();
    }

}
