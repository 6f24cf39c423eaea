/*
 * One screen adds (STATUS 1), edits (2) or views (4) a payment. initIntent reads STATUS and,
 * unless adding, asks for the payment detail, which initData puts into the form. initView asks for
 * the payment-method options (type 525) and sets the form up as read-only or editable. Submitting
 * runs onClick, then checkFormat, then uploadFile, which uploads newly picked images, then submit,
 * which posts to /wholesaler/payedit. The fields time, paymentMethod, payId and fileIds are filled
 * by the pickers, the detail reply and the upload, and submit reads all of them. When adding,
 * payId is never set and stays 0.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.PayDetail;
import com.landavel.bts_sjb.business.jasondata.PayDetailSend;
import com.landavel.bts_sjb.business.jasondata.PayEditSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 经销商的新增付款、修改付款、付款详情等 ，status 1  2  4
 */

public class PayManageForDealerActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_paytype)
    LineShowCommonATAView lscav_paytype;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.gv_file)
    LineTextTitleAndImageIconGridView gv_file;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.rl_submit)
    RelativeLayout rl_submit;


    /**
     * A missing extra gives 0, which is not 1, so the detail is still requested. It sets no title
     * and leaves the form editable.
     */
    private int STATUS;//1-新增，2-编辑，4-查看
    private long payId;//付款编号
    /**
     * Epoch milliseconds of the chosen date. A value of 0 means no date is set yet, and
     * checkFormat rejects it.
     */
    private long time;//时间
    /**
     * Holds the method's code; the name is only shown in lscav_paytype. A null or empty value
     * fails checkFormat.
     */
    private String paymentMethod;//付款方式
    /**
     * Rebuilt on every uploadFile call: it is cleared, then filled with the ids of images already
     * on the server, then with the ids the upload returns.
     */
    ArrayList<Long> fileIds = new ArrayList<>();

    public final int REQUEST_SELECT_PHOTO = 100;//图片选择请求码

    //从服务获取的枚举
    BasedataType bdPaymentType = new BasedataType(525, "支付方式");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymanage_for_dealer);
        x.view().inject(this);
        // Must run before initView, because initView reads STATUS to choose between read-only and
        // editable.
        initIntent();
        initView();
    }

    private void initIntent() {
        final Intent intent = getIntent();
        STATUS = intent.getIntExtra("STATUS", 0);
        if (STATUS != 1) {
            // If ID is missing the detail is requested for id 0.
            payId = intent.getLongExtra("ID", 0);
            getDetail();//若STATUS不为1，是编辑、查看等，要先从服务获取详情渲染数据
        }

        switch (STATUS) {//1-新增，2-编辑 ，4-查看
            case 1:
                setTitleBarText("新增付款");
                break;
            case 2:
                setTitleBarText("付款编辑");
                break;
            case 4:
                setTitleBarText("付款详情");
                break;
        }
    }


    private void initView() {
        // inputPaymentType offers choices only after this request has returned with rc 0 and
        // filled bdPaymentType.
        getBasedataGetPaymentType();//获取支付方式

        gv_file.setTitle("凭证");

        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>付款金额"));
        lscav_paytype.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>支付类型"));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发生日期"));
        lecav_money.setInputTypeNum();

        //添加gridview实例
        ArrayList<ImageIcon> ls = new ArrayList<>();

        // View mode disables the amount and remark inputs, hides the picker arrows and the submit
        // row. onClick also ignores taps in this mode.
        if (STATUS == 4) {
            //根据STATUS来初始化界面，若是查看，禁止操作
            lecav_money.setEnable(false);

            lscav_paytype.setArrowStatus(View.INVISIBLE);
            lscav_time.setArrowStatus(View.INVISIBLE);

            rl_submit.setVisibility(View.GONE);
            et_remark.setEnabled(false);
            gv_file.addImages(ls, false, false);
        } else {
            // Only editable modes register the callback, so only there does the grid's add action
            // open the image picker.
            gv_file.addImages(ls, true, true);
            gv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                @Override
                public void onAddClick(long id) {
                    pickImage();
                }

                @Override
                public void onLongClick(long id) {
                }
            });
        }
    }


    /**
     * xUtils binds these three view ids to this method during x.view().inject.
     */
    @Event({R.id.lscav_time, R.id.lscav_paytype, R.id.tv_submit})
    private void onClick(View v) {
        if (STATUS != 4) {//如果是查看，禁止操作
            switch (v.getId()) {
                case R.id.lscav_time:
                    inputTime();
                    break;
                case R.id.lscav_paytype:
                    inputPaymentType();
                    break;
                case R.id.tv_submit:
                    // Files are uploaded before submit so that fileIds holds every image id when
                    // the edit is sent.
                    if (checkFormat()) {
                        uploadFile();
                    }
                    break;
            }
        }
    }


    /**
     * 根据编号，获取详情，展示在界面，以支持编辑操作
     */
    private void getDetail() {

        PayDetailSend jsonSend = new PayDetailSend();
        jsonSend.userId = ddzCache.getAccountEncryId();
        jsonSend.paymentId = payId;
        final String jsonString = jsonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(PayManageForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/paydetail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // An rc of 0 fills the form; otherwise only a message is shown and the form stays
                // empty.
                PayDetail payDetail = new Gson().fromJson(result, PayDetail.class);
                if (payDetail.rc == 0) {
                    initData(payDetail.payment);
                } else {
                    ToastUtils.makeText(PayManageForDealerActivity.this, DDZResponseUtils.GetReCode(payDetail));
                }
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param data 付款详情
     */
    private void initData(PayDetail.Payment data) {
        // payId is replaced by the id the server returns, which is what submit sends.
        payId = data.id;
        // The loaded date and method code are kept, so an edit that does not reopen the pickers
        // still passes checkFormat and resends the same values.
        time = data.payTime;

        paymentMethod = data.paymentMethod.code;

        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
        lecav_money.setEt_content(data.money + "");
        lscav_paytype.setTv_content(data.paymentMethod.name);
        et_remark.setText(data.remark);

        //初始化图片
        ArrayList<ImageIcon> ls = new ArrayList<>();
        // Images loaded here carry their server id. Images picked in onActivityResult get no id,
        // and that is how uploadFile tells server images from local files.
        for (PayDetail.Payment.Image ic : data.images) {
            ImageIcon icon = new ImageIcon();
            icon.url = ic.url;
            icon.id = ic.id;
            icon.tag = "";
            ls.add(icon);
        }

        //根据STATUS来初始化界面，若是查看，禁止操作
        if (STATUS == 4) {
            // The same view/edit split as initView, applied to the loaded images.
            gv_file.showDatums(ls, false, false);
        } else {
            gv_file.showDatums(ls, true, true);
        }

    }

    /**
     * 获取支付方式枚举
     */
    private void getBasedataGetPaymentType() {
        BasedataGetSend jasonSend = new BasedataGetSend();
        jasonSend.userId = ddzCache.getAccountEncryId();
        // Must match the 525 given to bdPaymentType, whose list this reply fills.
        jasonSend.type = 525;
        String jsonString = jasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(PayManageForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet jsonInfo = new Gson().fromJson(result, BasedataGet.class);
                if (jsonInfo.rc == 0) {
                    bdPaymentType.setDatas(jsonInfo.datas);
                } else {
                    Toast.makeText(PayManageForDealerActivity.this, DDZResponseUtils.GetReCode(jsonInfo), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void inputPaymentType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        ArrayList<BasedataGet.Data> list = bdPaymentType.getDatas();
        if (list.size() > 0) {

            // Two parallel arrays share an index, so the position the user taps maps to both the
            // shown name and the code that is stored.
            final String[] items = new String[list.size()];
            final String[] codes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BasedataGet.Data data = list.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_paytype.setTv_content(items[which]);
                    // The name is displayed and the code is stored for submit.
                    paymentMethod = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(PayManageForDealerActivity.this, "支付方式为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }


    private void inputTime() {
        // With no date chosen yet, the picker opens on today at midnight; otherwise it opens on
        // the current value of time.
        long submitTime = time == 0 ? ATADateUtils.getTodayZero() : time;//若time为0，取当天的0点
        DialogUIUtils.showDatePick(PayManageForDealerActivity.this, Gravity.CENTER, "选择日期", submitTime, 1, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedData) {
                lscav_time.setTv_content(selectedData);
                // The picked text, for example "2020-03-05", is turned back into milliseconds, so
                // time and the label always describe the same day.
                time = ATADateUtils.str2long(selectedData, "yyyy-MM-dd");
            }

            @Override
            public void onCancelSelectedDate() {

            }
        }).show();
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false. For example, an
     * empty amount reports "no amount" even when the date is also missing.
     */
    private boolean checkFormat() {

        if (time == 0) {
            ToastUtils.makeText(this, "未选择日期");
            return false;
        }
        if (lecav_money.getEt_ContentForStr().length() == 0) {
            ToastUtils.makeText(this, "未输入金额");
            return false;
        }
        try {
            // The parsed value is discarded here; submit parses the same text again, and this
            // check keeps that second parse from throwing.
            Float.valueOf(lecav_money.getEt_ContentForStr());
        } catch (Exception ex) {
            ToastUtils.makeText(this, "金额格式不正确");
            return false;
        }
        if (paymentMethod == null || paymentMethod.length() == 0) {
            ToastUtils.makeText(this, "未选择支付方式");
            return false;
        }
        return true;

    }

    /**
     * Example: the grid holds the add button, a server image with id 7 and a new local file. The
     * add button is skipped, 7 goes into fileIds and the path into filePaths. After the upload,
     * the returned ids are appended after 7.
     */
    private void uploadFile() {
        ArrayList<ImageIcon> result = gv_file.getImageIconResult();
        ArrayList<String> filePaths = new ArrayList<>();
        fileIds.clear();
        for (int i = 0; i < result.size(); i++) {
            ImageIcon imgIc = result.get(i);
            if (imgIc.isAddBtn) {//排除+号按钮
                continue;
            }
            // Entries without a url are skipped entirely.
            if (!ATAStringUtils.isNullOrEmpty(imgIc.url)) {
                //若有id,说明与服务器同步，不用再次上传了，
                if (imgIc.id == 0) {
                    filePaths.add(imgIc.url);
                } else {
                    fileIds.add(imgIc.id);
                }
            }
        }
        if (filePaths.size() > 0) {
            DDZGetJason.uploadFiles(PayManageForDealerActivity.this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile uploadFileBack = new Gson().fromJson(result, CommonUploadmultifile.class);
                    if (uploadFileBack != null && uploadFileBack.rc == 0) {
                        // The ids returned by the upload are appended to fileIds, in the order
                        // the server lists them.
                        for (int i = 0; i < uploadFileBack.files.size(); i++) {
                            Long id = uploadFileBack.files.get(i).id;
                            fileIds.add(id);
                        }
                        submit();
                    } else {
                        // On failure nothing is submitted. fileIds keeps only the old ids and is
                        // cleared on the next attempt.
                        Toast.makeText(PayManageForDealerActivity.this, DDZResponseUtils.GetReCode(uploadFileBack), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // When nothing new was picked, submit runs with only the ids of images already on
            // the server.
            submit();
        }

    }

    /**
     * 编辑，提交
     */
    private void submit() {
        PayEditSend jsonSend = new PayEditSend();
        jsonSend.userId = ddzCache.getAccountEncryId();
        // Reads the same amount text that checkFormat has already confirmed parses as a Float.
        jsonSend.money = Float.valueOf(lecav_money.getEt_ContentForStr());
        // 0 when adding, and the loaded id when editing.
        jsonSend.paymentId = payId;

        jsonSend.paymentMethod = paymentMethod;
        jsonSend.payTime = time;
        jsonSend.photoIds = fileIds;
        jsonSend.remark = et_remark.getText().toString().trim();//获取

        DDZGetJason.getEnterpriseJasonData(PayManageForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/payedit", jsonSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                OnlyRc onlyRc = new Gson().fromJson(result, OnlyRc.class);
                if (onlyRc.rc == 0) {//若提交成功，退出
                    // The list screen reloads in its onResume, so the saved payment shows there.
                    finish();
                    ToastUtils.makeText(PayManageForDealerActivity.this, "提交成功");
                } else {
                    ToastUtils.makeText(PayManageForDealerActivity.this, DDZResponseUtils.GetReCode(onlyRc));
                }
            }
        });
    }


    private void pickImage() {
        gv_file.getImageIconResult().size();
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true); // 是否显示拍照
        selector.multi();//选择多张图片，没有count参数，说明没有最大张数限制
        selector.start(this, REQUEST_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                // 被选择图片的路径列表
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> ls = new ArrayList<>();
                // Each path becomes an icon with a url but no id, so uploadFile will upload it.
                for (String pa : mSelectPath) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = pa;
                    icon.tag = "";
                    ls.add(icon);
                }
                gv_file.showDatums(ls, true, true);

            }
        }
    }


}
