/*
 * Shows a form for creating or editing an introducer: salesman, name, phone, customer category,
 * work unit, remark and default fee. A nonzero ID extra triggers a detail request that fills the
 * form, while a missing or zero ID leaves a blank form with the current user as salesman. Category
 * choices come from a base-data request stored in typeList and are picked in a dialog; the
 * salesman is picked in SelectSalesmanActivity and returned through onActivityResult. The
 * title-bar save button validates the form, posts it to /introducer/edit and finishes with
 * RESULT_OK on success. The fields salesmanId and type hold the ids and codes behind the texts
 * shown on screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.IntroducerDetail;
import com.landavel.bts_sjb.business.jasondata.IntroducerEditSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增介绍人
 */
public class AddIntroducerActivity extends DDZTitleActivity {
    /**
     * Request code that onActivityResult matches to recognise the salesman picker's reply.
     */
    private static final int REQUEST_SALESMAN = 456;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.lecav_name)
    LineEditCommonATAView lecav_name;
    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lecav_unit)
    LineEditCommonATAView lecav_unit;
    @ViewInject(R.id.lecav_remark)
    LineEditCommonATAView lecav_remark;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    /**
     * Zero means a new introducer; any other value is the record being edited and is sent back
     * unchanged as the id on save.
     */
    private long introducerId;
    /**
     * Id behind the salesman name shown in lscav_salesman; every place that sets that text also
     * sets this id.
     */
    private Long salesmanId;
    /**
     * Category code behind lscav_type's text; validation checks this field, so it stays empty
     * until a dialog pick or the detail response sets it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//初始不弹出软键盘
        setContentView(R.layout.activity_add_introducer);
        // 使用注解注入
        x.view().inject(this);
        // Runs after injection because getDetail's callback writes to the injected views; initView
        // then sets the default salesman, which a later detail response replaces.
        initIntent();
        initView();
    }

    private void initIntent() {
        // Defaults to 0 when no extra is passed, so a plain launch opens the create form.
        introducerId = getIntent().getLongExtra("ID", 0);
        if (introducerId != 0) {
            getDetail();
        }
    }

    private void initView() {
        setTitleBarText("添加介绍人");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The checks run in this order and only the first failure is reported; for
                // example, an empty name and an empty phone show only the name message.
                if (ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
                    Toast.makeText(AddIntroducerActivity.this, "请选择业务员", Toast.LENGTH_SHORT).show();
                } else if (ATAStringUtils.isNullOrEmpty(lecav_name.getEt_ContentForStr())) {
                    Toast.makeText(AddIntroducerActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (ATAStringUtils.isNullOrEmpty(lecav_phoneno.getEt_ContentForStr())) {
                    Toast.makeText(AddIntroducerActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else if (ATAStringUtils.isNullOrEmpty(type)) {
                    Toast.makeText(AddIntroducerActivity.this, "请选择客户类别", Toast.LENGTH_SHORT).show();
                } else if (!isValidFee(lecav_money.getEt_ContentForStr())) {
                    Toast.makeText(AddIntroducerActivity.this, "请填写正确的金额", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress indicator is shown before the request is built in doSubmit.
                    DDZGetJason.showShowProgress(AddIntroducerActivity.this);
                    doSubmit();
                }
            }

        });
        // Fills typeList with category options through a request with type 538; until the reply
        // arrives, the category dialog sees only what typeList already holds.
        getBasedataGet(538, typeList);
        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员"));
        // Defaults the salesman to the logged-in user; onActivityResult or getDetail may replace
        // both the text and the id.
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId = ddzCache.getRealUserId();
        lecav_name.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>姓名"));
        lecav_phoneno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户类别"));
        lecav_phoneno.setInputTypePhone();
        lecav_money.setInputTypeNum();
    }

    @Event({R.id.lscav_salesman, R.id.lscav_type})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_type:
                inputCustFrom();
                break;
            case R.id.lscav_salesman:
                Intent intent1 = new Intent(this, SelectSalesmanActivity.class);
                // Passes the current salesman id under the same key that the picker's reply is
                // read from.
                intent1.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(intent1, REQUEST_SALESMAN);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK, so the previous salesman is
        // kept.
        if (requestCode == REQUEST_SALESMAN && resultCode == RESULT_OK) {
            lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
            // A reply without the id extra yields 0.
            salesmanId = data.getLongExtra("AFTER_MASTER_ID", 0);

        }
    }

    private void inputCustFrom() {
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        customBuilder.setTitle("客户类别");
        // Reads whatever the base-data request has stored so far.
        final ArrayList<BasedataGet.Data> datas = typeList.getDatas();
        if (datas.size() > 0) {
            // Two parallel arrays share one index, so picking the second entry shows items[1] and
            // stores codes[1].
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data data = datas.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            customBuilder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 在这里处理用户选择listItem的某一项的点击事件,which是该项的下标，从0开始
                    lscav_type.setTv_content(items[which]);
                    type = codes[which];

                }
            });
            customBuilder.show();
        } else {
            // With no options, no dialog opens and type keeps its previous value.
            Toast.makeText(this, "客户类别配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * An empty fee counts as valid because the fee is optional; "12.5" returns true and "abc"
     * returns false.
     */
    private boolean isValidFee(String fee) {
        if (ATAStringUtils.isNullOrEmpty(fee)) {
            return true;
        }
        try {
            Float.parseFloat(fee);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Instance field initialisers run at construction, before onCreate, so typeList already exists
     * when initView uses it.
     */
    private BasedataType typeList = new BasedataType(501, "客户类别");

    /**
     * The int parameter type hides the field of the same name, so inside this method type means
     * the request code.
     */
    private void getBasedataGet(final int type, final BasedataType basedataType) {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jason, new IGetJason() {
            @Override
            public void onSuccess(String str) {
                BasedataGet getData = new Gson().fromJson(str, BasedataGet.class);
                // rc 0 means success; any other value shows the message that DDZResponseUtils
                // derives from the response.
                if (getData.rc == 0) {
                    basedataType.setDatas(getData.datas);

                } else {
                    Toast.makeText(AddIntroducerActivity.this, DDZResponseUtils.GetReCode(getData), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void getDetail() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = introducerId;
        String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/introducer/detail", jason, new IGetJason() {
            @Override
            public void onSuccess(String str) {
                IntroducerDetail detail = new Gson().fromJson(str, IntroducerDetail.class);
                if (detail.rc == 0) {
                    lecav_name.setEt_content(detail.introducer.name);
                    lecav_phoneno.setEt_content(detail.introducer.phoneNo);
                    // The category is applied only when it is present with a name; otherwise type
                    // stays empty and the user must pick one before saving.
                    if (detail.introducer.type != null && !ATAStringUtils.isNullOrEmpty(detail.introducer.type.name)) {
                        lscav_type.setTv_content(detail.introducer.type.name);
                        type = detail.introducer.type.code;
                    }
                    lecav_unit.setEt_content(detail.introducer.work);
                    lecav_remark.setEt_content(detail.introducer.remark);
                    // A fee of 0 is shown as an empty field, so saving without editing it sends
                    // null; a fee of 25 is shown as its string form.
                    lecav_money.setEt_content(detail.introducer.defaultFee == 0 ? "" : detail.introducer.defaultFee + "");
                    // Without a salesman in the record, the form falls back to the logged-in user,
                    // matching initView's default.
                    if (detail.introducer.salesman != null && !ATAStringUtils.isNullOrEmpty(detail.introducer.salesman.name)) {
                        lscav_salesman.setTv_content(detail.introducer.salesman.name);
                        salesmanId = detail.introducer.salesman.id;
                    }else{
                        lscav_salesman.setTv_content(ddzCache.getRealName());
                        salesmanId = ddzCache.getRealUserId();
                    }
                } else {
                    Toast.makeText(AddIntroducerActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void doSubmit() {
        IntroducerEditSend send = new IntroducerEditSend();
        send.userId = ddzCache.getAccountEncryId();
        // Zero for a new introducer; the same endpoint handles both create and edit.
        send.id = introducerId;
        send.name = lecav_name.getEt_ContentForStr();
        send.phoneNo = lecav_phoneno.getEt_ContentForStr();
        send.typeCode = type;
        send.work = lecav_unit.getEt_ContentForStr();
        send.remark = lecav_remark.getEt_ContentForStr();
        // An empty fee field sends null rather than zero, so the server can tell "no fee" from
        // "fee 0"; non-numeric text is rejected before submitting, as setInputTypeNum only
        // restricts the keyboard.
        send.defaultFee = ATAStringUtils.isNullOrEmpty(lecav_money.getEt_ContentForStr()) ? null : Float.parseFloat(lecav_money.getEt_ContentForStr());
        send.salesmanId = salesmanId;
        String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/introducer/edit", jason, new IGetJason() {
            @Override
            public void onSuccess(String str) {
                BaseGet getData = new Gson().fromJson(str, BaseGet.class);
                if (getData.rc == 0) {
                    // RESULT_OK tells the launching screen that a save succeeded.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(AddIntroducerActivity.this, DDZResponseUtils.GetReCode(getData), Toast.LENGTH_SHORT).show();
                }
            }


        });

    }


}
