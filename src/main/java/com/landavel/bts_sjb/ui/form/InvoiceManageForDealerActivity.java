/*
 * Shows one dealer invoice application screen in a mode chosen by the STATUS extra: 1 starts a new
 * application prefilled from the enterprise's stored billing info, while 2 (edit) and 4 (read-only
 * view) load an existing bill by its ID. Setup runs in onCreate, and then the user works the type
 * and date pickers, attachments and product rows, with edits to the rows recomputing the invoice
 * amount. Saving runs checkFormat, then uploadFile, then submit, and the order matters: validation
 * builds submitProducts, and the upload fills fileIds, and submit sends both. The fields billType,
 * billTime, listProducts and fileIds carry this state between the pickers, the network callbacks
 * and the save steps.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BillDetailGet;
import com.landavel.bts_sjb.business.jasondata.BillDetailSend;
import com.landavel.bts_sjb.business.jasondata.BilleditSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.InvoiceModeGet;
import com.landavel.bts_sjb.business.jasondata.InvoiceProduct;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts_sjb.ui.widget.MenuItemView;
import com.landavel.bts_sjb.ui.widget.PopRightTopView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开票管理：经销商
 */
public class InvoiceManageForDealerActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.gv_file)
    LineTextTitleAndImageIconGridView gv_file;

    @ViewInject(R.id.iv_add_product)
    ImageView iv_add_product;

    @ViewInject(R.id.lecav_account)
    LineEditCommonATAView lecav_account;

    @ViewInject(R.id.lecav_addr)
    LineEditCommonATAView lecav_addr;

    @ViewInject(R.id.lecav_bank)
    LineEditCommonATAView lecav_bank;

    @ViewInject(R.id.lecav_code)
    LineEditCommonATAView lecav_code;

    @ViewInject(R.id.lecav_head)
    LineEditCommonATAView lecav_head;

    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;

    @ViewInject(R.id.lecav_phone)
    LineEditCommonATAView lecav_phone;

    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.tv_status)
    TextView tv_status;


    /**
     * Screen mode read from the intent: 1 new, 2 edit, 4 read-only view. Any other value loads the
     * bill like edit mode but sets no title and leaves the form editable.
     */
    private int STATUS;
    /**
     * billId is read from the "ID" extra only outside mode 1, so a new application submits billId
     * 0. billTime holds epoch milliseconds for the requested date, and 0 means no date is chosen
     * yet, which checkFormat rejects.
     */
    private long billId, billTime;
    /**
     * Index into items: 0 is the ordinary VAT invoice and 1 is the special one. checkFormat
     * requires bank, account, address and phone only when this is 1.
     */
    private int billType;
    /**
     * onActivityResult uses these request codes to tell image-selection results apart from
     * product-list results.
     */
    public final int REQUEST_SELECT_PHOTO = 100, REQUEST_SELECT_PRODUCT = 101;
    /**
     * Attachment ids for submit. uploadFile clears this list on every save and refills it with the
     * ids of images already on the server plus the ids a new upload returns.
     */
    ArrayList<Long> fileIds = new ArrayList();
    /**
     * Built only in view mode for bill statuses -1, 0 and -2. The title-bar handler that reads it
     * is installed only in that same case.
     */
    private PopupWindow pop_menubar;
    /**
     * Products behind the rows in ll_product. It is replaced by the bill detail or by the product
     * picker and shrunk by a row's delete button. In mode 1 it stays null until products are
     * picked, and it is what the picker receives.
     */
    ArrayList<InvoiceProduct> listProducts;
    /**
     * Set only by a checkFormat run that reaches its end, and read by submit.
     */
    private ArrayList<InvoiceProduct> submitProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicemange_for_dealer);
        x.view().inject(this);
        // initIntent must run before initView and initEvent, because both branch on the STATUS it
        // reads. The views are injected just above, so the network callbacks that initIntent
        // starts can fill them.
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        STATUS = intent.getIntExtra("STATUS", 0);
        // In mode 1 the enterprise's billing info is fetched instead of a bill, and billId keeps
        // its default of 0.
        if (STATUS == 1) {
            getDetail();
        } else {
            billId = intent.getLongExtra("ID", 0);
            getBillDetail();
        }
        // Sets the title for new, edit or detail mode. Other STATUS values leave the title unset.
        switch (STATUS) {
            case 1:
                setTitleBarText("新增开票申请");
                break;
            case 2:
                setTitleBarText("开票申请编辑");
                break;
            case 4:
                setTitleBarText("开票申请详情");
                break;
        }

    }

    private void initView() {
        gv_file.setTitle("附件");

        // An orange asterisk marks the always-required labels. Bank, account, address and phone
        // are labelled by billTypeChange instead, because whether they are required depends on the
        // invoice type.
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发票类型"));
        lecav_head.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发票抬头"));
        lecav_code.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>税收人识别号"));
        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>开票金额"));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>要求开票时间"));
        // Read-only mode hides the picker arrows, disables every input and shows "空" as the hint,
        // so blank fields read as empty. initEvent also attaches no listeners in this mode.
        if (STATUS == 4) {
            lscav_type.setArrowStatus(View.INVISIBLE);
            lscav_type.settv_EtHint("空");
            lscav_time.setArrowStatus(View.INVISIBLE);
            lscav_time.settv_EtHint("空");
            lecav_head.setEnable(false);
            lecav_head.setEt_hint("空");
            lecav_code.setEnable(false);
            lecav_code.setEt_hint("空");
            lecav_money.setEnable(false);
            lecav_money.setEt_hint("空");

            lecav_account.setEnable(false);
            lecav_account.setEt_hint("空");
            lecav_addr.setEnable(false);
            lecav_addr.setEt_hint("空");
            lecav_phone.setEnable(false);
            lecav_phone.setEt_hint("空");
            lecav_bank.setEnable(false);
            lecav_bank.setEt_hint("空");
            et_remark.setEnabled(false);
            et_remark.setHint("空");
            iv_add_product.setVisibility(View.INVISIBLE);

        }
    }

    private void initEvent() {
        ArrayList<ImageIcon> images = new ArrayList<>();

        if (STATUS != 4) {

            // The amount field takes signed numbers. Rows still overwrite it through refreshMoney
            // whenever quantities or products change.
            lecav_money.setInputTypeSignedNum();
            setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // uploadFile runs only when validation passes. Validation also builds
                    // submitProducts, which the upload-then-submit chain sends.
                    if (checkFormat()) {
                        uploadFile();
                    }
                }
            });

            // Editable modes start with an empty attachment grid. For an existing bill, initData
            // later refills it with the bill's images.
            gv_file.showDatums(images, true, true);
            gv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                // Long clicks on attachments do nothing.
                @Override
                public void onLongClick(long imageID) {

                }

                @Override
                public void onAddClick(long currentMaxNum) {
                    // 进入选择图片界面
                    pickImage();
                }
            });
            lscav_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputBillType();
                }
            });
            lscav_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputBillTime();
                }
            });
            iv_add_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InvoiceManageForDealerActivity.this, InvoiceProductListActivity.class);
                    // Passes the current list, which is null in mode 1 before any pick, so the
                    // picker can start from it. The picker's result comes back under the same
                    // "PRODUCES" key in onActivityResult.
                    intent.putExtra("PRODUCES", listProducts);
                    startActivityForResult(intent, REQUEST_SELECT_PRODUCT);

                }
            });
        }


    }

    //获取企业的开票信息
    private void getDetail() {
        // Fills only the type, invoice title and tax fields. Date, amount, products and remark are
        // left for the user to enter.
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(InvoiceManageForDealerActivity.this, ddzCache.getEnterpriseUrl(),
                "/wholesaler/billinfodetail", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        InvoiceModeGet get = new Gson().fromJson(response, InvoiceModeGet.class);
                        // rc 0 means success. Any other code is turned into a message and shown as
                        // a toast, leaving the fields empty.
                        if (get.rc == 0) {
                            billTypeChange(get.billInfo.billType);
                            lecav_head.setEt_content(get.billInfo.billTitle);
                            lecav_addr.setEt_content(get.billInfo.taxAddr);
                            lecav_phone.setEt_content(get.billInfo.taxPhoneNo);
                            lecav_account.setEt_content(get.billInfo.taxAccount);
                            lecav_code.setEt_content(get.billInfo.taxNo);
                            lecav_bank.setEt_content(get.billInfo.taxBank);
                        } else {
                            ToastUtils.makeText(InvoiceManageForDealerActivity.this, DDZResponseUtils.GetReCode(get));
                        }
                    }
                });
    }
    //获取开票申请

    private void getBillDetail() {
        BillDetailSend send = new BillDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        // The response goes to initData. On a failing rc only a toast appears, and the form stays
        // blank.
        send.billId = billId;
        DDZGetJason.getEnterpriseJasonData(InvoiceManageForDealerActivity.this, ddzCache.getEnterpriseUrl(),
                "/wholesaler/billdetail", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        BillDetailGet get = new Gson().fromJson(response, BillDetailGet.class);
                        if (get.rc == 0) {
                            initData(get.bill);
                        } else {
                            ToastUtils.makeText(InvoiceManageForDealerActivity.this, DDZResponseUtils.GetReCode(get));
                        }
                    }
                });
    }


    private void initData(BillDetailGet.Bill bill) {
        // Status -2 marks a rejected bill, so the reason is shown on top. Every other status hides
        // the banner.
        if(bill.status == -2){
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("被驳回 " + bill.rejectRemark);
        }else{
            tv_status.setVisibility(View.GONE);
        }
        // Only view mode gets the edit/delete menu, and initPopupWindow further limits it by bill
        // status.
        if (STATUS == 4) {
            initPopupWindow(bill.status);
        }
        billTypeChange(bill.billType);
        lecav_head.setEt_content(bill.billTitle);
        lecav_addr.setEt_content(bill.taxAddr);
        lecav_phone.setEt_content(bill.taxPhoneNo);
        lecav_account.setEt_content(bill.taxAccount);
        lecav_code.setEt_content(bill.taxNo);
        lecav_bank.setEt_content(bill.taxBank);
        billTime = bill.billTime;
        // The stored millisecond time is shown as "yyyy-MM-dd", the same pattern that
        // inputBillTime parses back.
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(billTime), "yyyy-MM-dd"));
        et_remark.setText(bill.remark);
        listProducts = bill.products;
        refershProductView();
        // This must come after refershProductView. That method ends in refreshMoney, which writes
        // the row total into this field, and setting it here keeps the stored amount on screen
        // instead. Example: a stored 100 with rows summing to 95 shows 100 until a quantity or row
        // change recomputes it.
        lecav_money.setEt_content(bill.money);
        ArrayList<ImageIcon> images = new ArrayList<>();
        // Server images keep their ids. uploadFile relies on a nonzero id to skip uploading them
        // again.
        for (BillDetailGet.Bill.Image image : bill.images) {
            ImageIcon icon = new ImageIcon();
            icon.url = image.url;
            icon.id = image.id;
            icon.tag = "";
            images.add(icon);
        }
        if (STATUS == 4) {
            // View mode shows the attachments without the editing options that the edit modes pass
            // as true.
            gv_file.showDatums(images, false, false);
        } else {
            gv_file.showDatums(images, true, true);
        }
    }

    private void initPopupWindow(int status) {
        // Only bills with status -1, 0 or -2 get the more icon. For other statuses the view screen
        // has no title-bar action.
        if (status == -1 || status == 0 ||status == -2) {
            setTitleBarRightImage(R.drawable.ic_more, new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // The isShowing check prevents a second show while the menu is open. The menu
                    // drops below the right icon, shifted 20 pixels left.
                    if (!pop_menubar.isShowing()) {
                        pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop_menubar.showAsDropDown(getRightIamgeView(), -20, 0);
                    }
                }
            });
            // 生成一个弹出式菜单
            pop_menubar = new PopupWindow(InvoiceManageForDealerActivity.this);
            PopRightTopView popRightTopView = new PopRightTopView(InvoiceManageForDealerActivity.this);
            MenuItemView item_submit = new MenuItemView(InvoiceManageForDealerActivity.this);
            item_submit.setName("编辑").setOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_menubar.dismiss();
                    // Edit reopens this activity in mode 2 for the same bill and finishes the view
                    // screen, so edit takes its place in the back stack.
                    Intent intent = new Intent(InvoiceManageForDealerActivity.this, InvoiceManageForDealerActivity.class);
                    intent.putExtra("ID", billId);
                    intent.putExtra("STATUS", 2);
                    startActivity(intent);
                    finish();
                }
            });

            MenuItemView item_delete = new MenuItemView(InvoiceManageForDealerActivity.this);
            item_delete.setName("删除").setOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_menubar.dismiss();
                    // deleteBill asks for confirmation before any request is sent.
                    deleteBill();
                }
            });
            popRightTopView.addItem(item_submit).addItem(item_delete);
            pop_menubar = new PopupWindow(popRightTopView);// 生成一个弹出式菜单
            // 点击其他地方消失
            pop_menubar.setBackgroundDrawable(new BitmapDrawable());
            pop_menubar.setOutsideTouchable(true);
            pop_menubar.setFocusable(true);

        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false. The title and
     * tax number are trimmed before the empty check.
     */
    private boolean checkFormat() {
        if (lecav_head.getEt_ContentForStr().trim().length() == 0) {
            ToastUtils.makeText(this, "未输入发票抬头");
            return false;
        }
        if (lecav_code.getEt_ContentForStr().trim().length() == 0) {
            ToastUtils.makeText(this, "未输入税号");
            return false;
        }
        if (billType == 1) {
            //增值税专用发票才需要检测这些
            if (lecav_bank.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入开户银行");
                return false;
            }
            if (lecav_account.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入银行账号");
                return false;
            }
            if (lecav_addr.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入地址");
                return false;
            }
            if (lecav_phone.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入电话号码");
                return false;
            }

        }


        // A billTime of 0 means the date picker was never confirmed and no bill date was loaded.
        if (billTime == 0) {
            ToastUtils.makeText(this, "未设置开票时间");
            return false;
        }
        if (lecav_money.getEt_ContentForStr().trim().length() == 0) {
            ToastUtils.makeText(this, "未输入开票金额");
            return false;
        }
        // The amount must parse as a float. For example, "12.5" passes while "12,5" or "abc" fail.
        try {
            Float.valueOf(lecav_money.getEt_ContentForStr());
        } catch (Exception e) {
            ToastUtils.makeText(this, "开票金额格式错误");
            return false;
        }
        ArrayList<InvoiceProduct> temp = new ArrayList<>();

        // Rebuilds a product from every row. Example: with a limit of 5, a typed quantity of 6 is
        // rejected. An empty quantity throws NumberFormatException and gets the amount-format
        // toast. Any failing row leaves submitProducts as it was.
        int childnum = ll_product.getChildCount();
        for (int i = 0; i < childnum; i++) {
            try {
                InvoiceProduct product = new InvoiceProduct();
                View view = ll_product.getChildAt(i);
                TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                EditText et_num = (EditText) view.findViewById(R.id.et_num);
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                // The product code comes from the tag that refershProductView puts on the row's
                // delete view.
                product.code = (String) tv_delete.getTag();
                product.price = Float.valueOf(tv_price.getText().toString());
                float maxNum = Float.valueOf(tv_num.getText().toString());
                float num = Float.valueOf(et_num.getText().toString());
                if (num > maxNum) {
                    ToastUtils.makeText(this, "产品数量不能大于可开票数量");
                    return false;
                }
                product.num = Float.valueOf(et_num.getText().toString());
                temp.add(product);
            } catch (Exception e) {
                ToastUtils.makeText(this, "产品金额格式错误");
                return false;
            }
        }
        // Keeps a copy rebuilt from the rows for submit, holding only code, price and the
        // edited quantity. Name, brand, model and the limit are not carried into what submit
        // sends.
        submitProducts = temp;


        return true;
    }

    private void uploadFile() {

        // Sorts the grid entries. The add-button placeholder and entries with empty urls are
        // skipped, an id of 0 means a local path to upload, and a nonzero id is kept as is.
        // Example: server images 7 and 9 plus one new photo give fileIds [7, 9] and one url; if
        // the upload returns 12, fileIds becomes [7, 9, 12].
        ArrayList<ImageIcon> datums = gv_file.getImageIconResult();

        ArrayList<String> urls = new ArrayList<>();
        // Cleared first so that repeated save attempts do not pile up duplicate ids.
        fileIds.clear();
        for (int i = 0; i < datums.size(); i++) {
            ImageIcon icon = datums.get(i);
            if (!icon.isAddBtn) {
                if (!ATAStringUtils.isNullOrEmpty(icon.url)) {
                    if (icon.id == 0) {
                        urls.add(icon.url);
                    } else {
                        fileIds.add(icon.id);
                    }
                }
            }
        }
        // When there are no new files, the request goes out at once with the kept ids.
        if (urls.size() > 0) {
            DDZGetJason.uploadFiles(this, urls, ddzCache.getEnterpriseUrl(),
                    new IGetJason() {
                        @Override
                        public void onSuccess(String response) {
                            CommonUploadmultifile files = new Gson().fromJson(response, CommonUploadmultifile.class);
                            // If the upload fails, a toast is shown and nothing is submitted, so
                            // the form stays open for another try.
                            if (files != null && files.rc == 0) {
                                // fileIds already holds the ids of images loaded from the bill,
                                // and this upload's result is added to them.
                                for (int i = 0; i < files.files.size(); i++) {
                                    Long id = files.files.get(i).id;
                                    fileIds.add(id);
                                }

                                submit();
                            } else {
                                Toast.makeText(InvoiceManageForDealerActivity.this, DDZResponseUtils.GetReCode(files), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            submit();
        }


    }


    private void submit() {
        BilleditSend send = new BilleditSend();
        send.userId = ddzCache.getAccountEncryId();
        // billId is 0 for a new application and the loaded bill's id when editing.
        send.billId = billId;
        // The amount is parsed again here. checkFormat already confirmed that it parses.
        send.money = Float.valueOf(lecav_money.getEt_ContentForStr());
        send.billType = billType;
        send.billTitle = lecav_head.getEt_ContentForStr().trim();
        send.billTime = billTime;
        send.taxAccount = lecav_account.getEt_ContentForStr().trim();
        send.taxAddr = lecav_addr.getEt_ContentForStr().trim();
        send.taxBank = lecav_bank.getEt_ContentForStr().trim();
        send.taxNo = lecav_code.getEt_ContentForStr().trim();
        send.taxPhoneNo = lecav_phone.getEt_ContentForStr().trim();
        send.photoIds = fileIds;
        send.remark = et_remark.getText().toString().trim();
        send.products = submitProducts;

        DDZGetJason.getEnterpriseJasonData(InvoiceManageForDealerActivity.this, ddzCache.getEnterpriseUrl(),
                "/wholesaler/billedit", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        OnlyRc rc = new Gson().fromJson(response, OnlyRc.class);
                        // Success closes the screen. On failure the form stays open with a toast
                        // derived from the rc.
                        if (rc.rc == 0) {
                            ToastUtils.makeText(InvoiceManageForDealerActivity.this, "保存成功");
                            finish();
                        } else {
                            ToastUtils.makeText(InvoiceManageForDealerActivity.this, DDZResponseUtils.GetReCode(rc));
                        }
                    }
                });
    }

    public void deleteBill() {
        // The delete request is sent only from the confirm callback. It reuses the same send type
        // that the detail fetch uses, carrying userId and billId.
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                BillDetailSend send = new BillDetailSend();
                send.billId = billId;
                send.userId = ddzCache.getAccountEncryId();
                DDZGetJason.getEnterpriseJasonData(InvoiceManageForDealerActivity.this, ddzCache.getEnterpriseUrl(),
                        "/wholesaler/billdelete", send.getJsonString(), new IGetJason() {
                            @Override
                            public void onSuccess(String response) {
                                OnlyRc rc = new Gson().fromJson(response, OnlyRc.class);
                                if (rc.rc == 0) {
                                    ToastUtils.makeText(InvoiceManageForDealerActivity.this, "删除成功");
                                    finish();
                                } else {
                                    ToastUtils.makeText(InvoiceManageForDealerActivity.this, DDZResponseUtils.GetReCode(rc));
                                }
                            }
                        });
            }
        });
        // Cancelling the dialog sends nothing.
        deleteLogUtil.showDialog("确定要删除吗？");
    }


    /******
     * 选择发票类型
     ***********/

    String[] items = new String[]{
            "增值税普通发票", "增值税专用发票"
    };

    private void inputBillType() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped row index becomes billType directly: 0 for ordinary, 1 for special.
                billTypeChange(which);
            }
        });
        builder.show();
    }


    private void billTypeChange(int which) {
        // Called from the picker and with server values from getDetail and initData. Any nonzero
        // value takes the special branch for the labels, but checkFormat enforces the extra fields
        // only when the value is 1.
        billType = which;

        if (billType == 0) {
            lscav_type.setTv_content("增值税普通发票");
            //普通发票时，下面字段不改为必填
            lecav_bank.setTv_title("\t开户银行");
            lecav_account.setTv_title("\t银行账号");
            lecav_addr.setTv_title("\t地址");
            lecav_phone.setTv_title("\t电话号码");
        } else {
            //专用发票
            lscav_type.setTv_content("增值税专用发票");
            lecav_bank.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>开户银行"));
            lecav_account.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>银行账号"));
            lecav_addr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>地址"));
            lecav_phone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>电话号码"));

        }
    }

    /********
     * 选择开票时间
     **********/
    private void inputBillTime() {
        // The picker opens at the chosen date, or at the start of today when none is set.
        long now = billTime;
        if (billTime == 0) {
            now = ATADateUtils.getTodayZero();
        }
        DialogUIUtils.showDatePick(this, Gravity.CENTER,
                "选择日期", now, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectTime) {
                        lscav_time.setTv_content(selectTime);
                        // The picked string is parsed with the same pattern used for display, so
                        // billTime and the shown date stay in step.
                        billTime = ATADateUtils.str2long(selectTime, "yyyy-MM-dd");
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
    }

    /*******
     * 选择图片
     *********/
    private void pickImage() {
        // Multi-select with a camera entry. The chosen paths come back through onActivityResult
        // under REQUEST_SELECT_PHOTO.
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.start(this, REQUEST_SELECT_PHOTO);
    }

    /********
     * 刷新商品
     ********/

    private void refershProductView() {
        // Rebuilds every row from listProducts, which must be non-null here because the for-each
        // would throw NullPointerException. Each row shows the price, the limit (maxNum) that
        // checkFormat compares against, and an editable quantity.
        ll_product.removeAllViews();
        for (InvoiceProduct product : listProducts) {
            View view = View.inflate(this, R.layout.view_invoice_product, null);
            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            // The code tag ties the row to its product, both for the delete handler and for
            // checkFormat.
            tv_delete.setTag(product.code);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_bland = (TextView) view.findViewById(R.id.tv_bland);
            TextView tv_model = (TextView) view.findViewById(R.id.tv_model);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            EditText et_num = (EditText) view.findViewById(R.id.et_num);
            RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            tv_name.setText(product.name);
            tv_bland.setText(product.blandName);
            tv_model.setText(product.model);
            tv_price.setText(product.price + "");
            tv_num.setText(product.maxNum + "");
            // The quantity is filled before the watcher is attached, so building the rows does not
            // trigger refreshMoney; a single call runs at the end instead.
            et_num.setText(product.num + "");
            if (STATUS == 4) {
                rl_delete.setVisibility(View.GONE);
                et_num.setEnabled(false);
            } else {
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every product with this code, then rebuilds all rows. The
                        // rebuild also recomputes the amount.
                        String code = (String) v.getTag();
                        Iterator<InvoiceProduct> iterator = listProducts.iterator();
                        while (iterator.hasNext()) {
                            InvoiceProduct p = iterator.next();
                            if (p.code.equals(code)) {
                                iterator.remove();
                            }
                        }
                        refershProductView();

                    }
                });
                et_num.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every quantity edit recomputes the amount, replacing whatever was typed
                        // into the amount field.
                        refreshMoney();
                    }
                });
            }


            ll_product.addView(view);
        }
        refreshMoney();

    }

    /**
     * Sums price times quantity over the rows. Example: 2.5 × 4 plus 10 × 1 writes "20.0". No rows
     * writes "0.0". An unparsable row, such as an emptied quantity mid-edit, throws and leaves the
     * amount unchanged.
     */
    private void refreshMoney() {


        try {
            int childnum = ll_product.getChildCount();
            float money = 0;
            for (int i = 0; i < childnum; i++) {
                View view = ll_product.getChildAt(i);
                EditText et_num = (EditText) view.findViewById(R.id.et_num);
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                float price = Float.valueOf(tv_price.getText().toString());
                float edNum = Float.valueOf(et_num.getText().toString());
                money = money + price * edNum;
            }
            lecav_money.setEt_content(money + "");
        } catch (Exception e) {

        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            //选取图片
            if (requestCode == REQUEST_SELECT_PHOTO) {
                // "select_result" holds the chosen file paths. The icons get no id here, so they
                // carry only a url and a tag.
                ArrayList<String> path = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> images = new ArrayList<>();
                for (String url : path) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = url;
                    icon.tag = "";
                    images.add(icon);
                }
                gv_file.showDatums(images, true, true);
            } else if (requestCode == REQUEST_SELECT_PRODUCT) {
                //选择商品
                listProducts = (ArrayList<InvoiceProduct>) data.getSerializableExtra("PRODUCES");
                if (listProducts == null) {
                    ToastUtils.makeText(this, "选择产品错误");
                } else {
                    for (InvoiceProduct product : listProducts) {
                        // A product returned with maxNum 0 takes its selected quantity as its
                        // limit. Example: num 8 and maxNum 0 become maxNum 8, so checkFormat
                        // accepts quantities up to 8.
                        if (product.maxNum == 0) {
                            product.maxNum = product.num;
                            product.num = product.num;

                        }
                    }
                    refershProductView();
                }
            }
        }
    }

}
