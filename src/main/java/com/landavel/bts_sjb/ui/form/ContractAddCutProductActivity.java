/*
 * Runs the Android screen for creating or editing a contract change order that adds and subtracts
 * products, with attached photos. onCreate reads the intent extras and builds a photo grid that
 * ends in an add tile. In edit mode it loads the existing change from "/productchange/detail" and
 * splits its products by sign into addProducts and cutProducts. The product pickers send their
 * lists back through onActivityResult, and showProduct then merges both lists and recomputes the
 * amount. Submitting chains checkFormat, getFunctionFlow to pick an approval flow, uploadFiles to
 * turn new local photos into ids, and submitData to post to "/productchange/edit".
 */
package com.landavel.bts_sjb.ui.form;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.ProductChangeDetail;
import com.landavel.bts_sjb.business.jasondata.ProductChangeDetailSend;
import com.landavel.bts_sjb.business.jasondata.ProductChangeGet;
import com.landavel.bts_sjb.business.jasondata.ProductChangeSend;
import com.landavel.bts_sjb.business.util.DDZCheckUtils;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractAddCutProductActivity extends DDZTitleActivity {
    /**
     * Compared against the "TYPE" extra. Only EDIT_TYPE changes behaviour, by loading the existing
     * change and sending chgId, so any other value, including the default 0, behaves as a new
     * record.
     */
    public static int NEW_TYPE = 1;
    public static int EDIT_TYPE = 2;

    /**
     * Request codes that onActivityResult switches on to tell the photo picker and the two product
     * pickers apart, so their values must stay distinct.
     */
    private final int REQUEST_PHOTO_IMAGE = 2;//图片选择
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private final int CODE_ADD_PRODUCT = 3;
    private final int CODE_CUT_PRODUCT = 4;

    /**
     * Left null when the server reports no approval flow. Otherwise it is set from the single flow
     * or from the chooser screen's result before uploadFiles runs.
     */
    private Long flowId;
    private int type;

    private Long customId;
    private String custName;
    private String salesman;
    /**
     * Read from the intent only in edit mode. Otherwise it stays 0 and submitData does not send
     * it.
     */
    private long chgId;

    /**
     * Filled by checkFormat from the form fields and read later by submitData. They are never read
     * straight from the views at submit time.
     */
    private long changDate;
    private float money;

    /**
     * Backing list of the photo grid; its last entry is the tile with isAddBtn set. Entries with a
     * nonzero id already exist on the server, and entries with only a url are local files still to
     * upload.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    private ArrayList<String> lstPhotoPath;
    /**
     * Rebuilt by every uploadFiles call and sent as photoIds. It holds existing server ids plus
     * ids returned by the upload.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();

    /**
     * addProducts holds positive quantities and cutProducts negative ones. allProduct is their
     * concatenation, rebuilt by showProduct, and is the list that submitData sends.
     */
    ArrayList<Product> addProducts = new ArrayList<Product>();
    ArrayList<Product> cutProducts = new ArrayList<Product>();
    ArrayList<Product> allProduct = new ArrayList<Product>();

    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_add_cut);
        // Injection has to run before initView, because initView uses the injected views.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // customId falls back to 0 when the extra is missing.
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
        type = intent.getIntExtra("TYPE", 0);
        if (type == EDIT_TYPE) {
            chgId = intent.getLongExtra("CONTRACT_CHANGE_ID", 0);
        }
    }

    private void initView() {
        setTitleBarText("合同增减单");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The submit chain starts only when checkFormat returns true.
                if (checkFormat())
                    getFunctionFlow();
            }
        });

        // Seeds the grid with the add tile alone, so an empty grid still has something to tap.
        ImageIcon item = new ImageIcon();
        item.isAddBtn = true;
        lstPhoto.add(item);

        // The adapter shares lstPhoto, so later edits to that list only need notifyDataSetChanged.
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        if (type == EDIT_TYPE) {
            // The load is asynchronous; the fields are filled when the response arrives, not
            // before initView returns.
            getContractChangeDetail();
        }
    }

    private void initEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts; taps on photo tiles are ignored here.
                if (lstPhoto.get(position).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    @Event(value = {R.id.tv_date, R.id.tv_product_add, R.id.tv_product_cut})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                //弹出时间选择器
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onCancelSelectedDate() {

                    }

                    @Override
                    public void onSaveSelectedDate(int position, String dateStr) {
                        tv_date.setText(dateStr);
                    }
                }).show();
                break;
            case R.id.tv_product_add:
                Intent intent = new Intent(this, ContractAddProductActivity.class);
                // Passes the current add list so the picker opens with the existing selection.
                intent.putExtra("PRODUCES", addProducts);
                startActivityForResult(intent, CODE_ADD_PRODUCT);
                break;
            case R.id.tv_product_cut:
                Intent i2 = new Intent(this, ContractCutProductActivity.class);
                // The customer id lets the cut picker work within this customer's products.
                i2.putExtra("CUSTOM_ID", customId);
                //将减货的数字取反
                for (int i = 0; i < cutProducts.size(); i++) {
                    // Cut quantities are held negative here, so before handing them to the picker
                    // they are flipped to positive and restored right after the picker starts; the
                    // picker's result is negated again on return in onActivityResult.
                    cutProducts.get(i).num = -cutProducts.get(i).num;
                }
                i2.putExtra("PRODUCES", cutProducts);
                startActivityForResult(i2, CODE_CUT_PRODUCT);
                for (int i = 0; i < cutProducts.size(); i++) {
                    cutProducts.get(i).num = -cutProducts.get(i).num;
                }
                break;
        }
    }

    private void getContractChangeDetail() {
        ProductChangeDetailSend param = new ProductChangeDetailSend();
        param.userId = ddzCache.getAccountEncryId();
        param.chgId = chgId;
        String json = param.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/productchange/detail", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        // rc 0 means success; any other code is turned into a message by
                        // DDZResponseUtils.
                        ProductChangeDetail productChange = new Gson().fromJson(jsonData, ProductChangeDetail.class);
                        if (productChange.rc == 0) {
                            et_price.setText("" + productChange.productchange.money);
                            tv_date.setText(ATADateUtils.getStrTime(new Date(productChange.productchange.chgTime), "yyyy-MM-dd"));
                            et_remark.setText(productChange.productchange.remark);

                            if (productChange.productchange.products != null) {
                                for (Product product : productChange.productchange.products) {
                                    // The sign decides the list: num -3 goes to cutProducts, while
                                    // 0 or 5 go to addProducts. The negative values are kept,
                                    // which matches how the cut picker result is stored.
                                    if (product.num < 0) {
                                        cutProducts.add(product);
                                    } else {
                                        addProducts.add(product);
                                    }
                                }
                            }
                            showProduct();
                            // showProduct has just overwritten et_price with the computed product
                            // total, so the stored amount is written again to keep the saved value
                            // on screen.
                            et_price.setText("" + productChange.productchange.money);


                            //把照片列表加入到数据中
                            ArrayList<ProductChangeDetail.ProductChange.Image> eximges = productChange.productchange.images;
                            // The photo list is replaced only when the server returns images;
                            // otherwise the lone add tile seeded in initView stays.
                            if (eximges != null && eximges.size() > 0) {
                                lstPhoto.clear();
                                for (ProductChangeDetail.ProductChange.Image image : eximges) {
                                    ImageIcon icon = new ImageIcon();
                                    icon.id = image.id;
                                    icon.url = image.url;
                                    icon.smallUrl = image.smallurl;
                                    lstPhoto.add(icon);
                                }
                                //补上加号按钮
                                ImageIcon item = new ImageIcon();
                                item.isAddBtn = true;
                                lstPhoto.add(item);
                            }
                            // Called even when no images arrived, which is harmless because the
                            // list is unchanged then.
                            photoCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.makeText(ContractAddCutProductActivity.this, DDZResponseUtils.GetReCode(productChange));
                        }
                    }
                });
    }

    /**
     * Rebuilds the product area from scratch each call. When both lists are empty it leaves the
     * container empty and does not touch et_price.
     */
    private void showProduct() {
        ll_product.removeAllViews();
        allProduct.clear();
        if (addProducts.size() > 0 || cutProducts.size() > 0) {
            View layAdds = View.inflate(this, R.layout.view_product_add_cut, null);
            ListviewInListview lvilv_detail = (ListviewInListview) layAdds.findViewById(R.id.lvilv_detail);

            // Adds come first and cuts after, and submitData sends products in this same order.
            allProduct.addAll(addProducts);
            allProduct.addAll(cutProducts);

            lvilv_detail.setAdapter(new CommonATAAdapter<Product>(this, allProduct, R.layout.item_product_add_cut) {
                @Override
                public void convert(ViewATAHolder holder, Product productItem, int position) {
                    holder.setText(R.id.tv_name, productItem.bland.name + "-" + productItem.name);
                    holder.setText(R.id.tv_model, productItem.model);
                    holder.setText(R.id.tv_price, "" + productItem.price);
                    holder.setText(R.id.tv_num, "" + productItem.num);
                    holder.setText(R.id.tv_warranty, "" + productItem.warranty);
                    holder.setText(R.id.tv_remark, productItem.remark);

                    TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                    // Green marks an added quantity; zero or negative quantities use the alert
                    // colour.
                    if (productItem.num > 0) {
                        tv_num.setTextColor(getResources().getColor(R.color.assist_green));
                    } else {
                        tv_num.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
                    }
                    ImageView iv_type = (ImageView) holder.getView(R.id.iv_product_type);
                    // productFrom 2 and 1 select two different badge icons, and any other value
                    // shows no icon.
                    if (productItem.productFrom == 2) {
                        iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                    } else if (productItem.productFrom == 1) {
                        iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                    } else {
                        iv_type.setImageDrawable(null);
                    }
                }
            });
            ll_product.addView(layAdds);

            // Cut quantities are negative, so they subtract. For example, 2 added at 100 plus -1
            // cut at 50 gives 200 - 50 = 150.0 in et_price.
            float totalMoney = 0;
            for (Product product : addProducts) {
                totalMoney += product.price * product.num;
            }
            for (Product product : cutProducts) {
                totalMoney += product.price * product.num;
            }
            et_price.setText("" + totalMoney);

        }
    }

    /**
     * Checks the amount first and then the date, showing a toast and returning false at the first
     * failed check. As side effects it stores the parsed amount in money and the parsed date in
     * changDate.
     */
    private boolean checkFormat() {
        try {
            String value_price = et_price.getText().toString().trim();
            String value_date = tv_date.getText().toString().trim();

            if ("".equals(value_price)) {
                ToastUtils.makeText(this, "请填写金额");
                return false;
            }
            // Rejects text that DDZCheckUtils does not accept as a number before Float.parseFloat
            // runs; for example "12.5" becomes 12.5f.
            if (!DDZCheckUtils.strIsNumber(value_price)) {
                ToastUtils.makeText(this, "金额格式不正确");
                return false;
            }
            money = Float.parseFloat(value_price);

            if ("".equals(value_date)) {
                ToastUtils.makeText(this, "请选择日期");
                return false;
            }
            // Converts the shown date text to a long with the same pattern the edit-mode load uses
            // to display it.
            changDate = ATADateUtils.str2long(value_date, "yyyy-MM-dd");
        } catch (Exception e) {
            ToastUtils.makeText(this, "数据转换错误");
        }

        return true;
    }

    /**
     * Asks the server which approval flows apply to this function. With 0 flows it submits with a
     * null flow, and with 1 flow it uses that flow's id. With more, it opens a chooser whose pick
     * comes back as REQUEST_FUNCTION_FLOW in onActivityResult.
     */
    private void getFunctionFlow() {
        FunctionFlowSend param = new FunctionFlowSend();
        param.userId = ddzCache.getAccountEncryId();
        param.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ADD_CUT_PRODUCT;
        String json = param.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        FunctionFlowGet function = new Gson().fromJson(jsonData, FunctionFlowGet.class);
                        if (function.rc == 0) {
                            //如何是只有一个流程，那么就选择这个流程
                            //文件还是要上传的
                            if (function.flows.size() == 0) {
                                flowId = null;
                                uploadFiles();
                            } else if (function.flows.size() == 1) {
                                flowId = function.flows.get(0).id;
                                uploadFiles();
                            } else {
                                Intent intent = new Intent(ContractAddCutProductActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", function);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(ContractAddCutProductActivity.this, DDZResponseUtils.GetReCode(function), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Splits lstPhoto into local paths to upload and existing server ids. For example, [server
     * photo id 7, local photo, add tile] yields ids [7] and urls [path]. If the upload returns id
     * 12, photoIds becomes [7, 12].
     */
    public void uploadFiles() {
        //先找到图片地址，如果是本地图片先上传到服务器，然后获得图片ID
        lstPhotoId.clear();
        ArrayList<String> lstUrl = new ArrayList<String>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            // A local photo must not be the add tile, must be an image, must have a url and must
            // have no id yet. Any other entry with an id counts as already uploaded.
            if (!icon.isAddBtn && icon.isImg && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                lstUrl.add(lstPhoto.get(i).url);
            } else if (icon.id != 0) {
                lstPhotoId.add(icon.id);
            }
        }
        DDZGetJason.uploadFiles(this, lstUrl, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                // submitData runs whatever the upload outcome. When body is null or rc is nonzero,
                // only the ids already collected are sent.
                CommonUploadmultifile body = new Gson().fromJson(jsonData, CommonUploadmultifile.class);
                if (body != null && body.rc == 0) {
                    for (CommonUploadmultifile.File file : body.files) {
                        lstPhotoId.add(file.id);
                    }
                }
                submitData();
            }
        });
    }


    /**
     * One endpoint serves both create and edit; chgId is set only in edit mode. On rc 0 it returns
     * RESULT_OK to the caller and closes.
     */
    private void submitData() {
        ProductChangeSend param = new ProductChangeSend();
        param.userId = ddzCache.getAccountEncryId();
        param.flowId = flowId;
        param.custId = customId;
        if (type == EDIT_TYPE) {
            param.chgId = chgId;
        }
        param.chgTime = changDate;
        param.money = money;
        param.photoIds = lstPhotoId;
        param.remark = et_remark.getText().toString().trim();

        //把列表中的商品复制给传输的对象
        param.products = new ArrayList<>();
        // Copies only code, price, num, warranty and remark into the request, so cut lines go out
        // with their negative num.
        for (int i = 0; i < allProduct.size(); i++) {
            ProductChangeSend.Product product = new ProductChangeSend.Product();
            product.code = allProduct.get(i).code;
            product.price = allProduct.get(i).price;
            product.num = allProduct.get(i).num;
            product.warranty = allProduct.get(i).warranty;
            product.remark = allProduct.get(i).remark;
            param.products.add(product);
        }

        String json = param.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/productchange/edit", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        ProductChangeGet productChangeGet = new Gson().fromJson(jsonData, ProductChangeGet.class);
                        if (productChangeGet.rc == 0) {
                            setResult(RESULT_OK);
                            ToastUtils.makeText(ContractAddCutProductActivity.this, "保存成功");
                            finish();
                        } else {
                            ToastUtils.makeText(ContractAddCutProductActivity.this, DDZResponseUtils.GetReCode(productChangeGet));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled picker or chooser leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO_IMAGE:
                    lstPhotoPath = data.getStringArrayListExtra("select_result");
                    StringBuilder builder = new StringBuilder();
                    // Takes the add tile out before appending the picked paths, and it is added
                    // back below so it stays last.
                    for (int i = 0; i < lstPhoto.size(); i++) {
                        if (lstPhoto.get(i).isAddBtn) {
                            lstPhoto.remove(i);
                        }
                    }
                    // New entries carry only a local path and a delete badge, so uploadFiles later
                    // treats them as files to upload.
                    for (String path : lstPhotoPath) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = path;
                        icon.tag = "";
                        icon.showDelete = true;
                        lstPhoto.add(icon);
                        builder.append(path).append("\n");
                    }
                    Log.i("DDZTAG", builder.toString());
                    ImageIcon item = new ImageIcon();
                    item.isAddBtn = true;
                    lstPhoto.add(item);
                    photoCommonATAAdapter.notifyDataSetChanged();
                    break;
                case CODE_ADD_PRODUCT:
                    if (data != null) {
                        addProducts.clear();
                        // The returned list replaces the field outright, and showProduct then
                        // rebuilds allProduct from it.
                        addProducts = data.getParcelableArrayListExtra("PRODUCES");
                        showProduct();
                    }
                    break;
                case CODE_CUT_PRODUCT:
                    if (data != null) {
                        cutProducts.clear();
                        cutProducts = data.getParcelableArrayListExtra("PRODUCES");
                        //重要，改成负数
                        for (int i = 0; i < cutProducts.size(); i++) {
                            cutProducts.get(i).num = -cutProducts.get(i).num;
                        }
                        showProduct();
                    }
                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW:
                    // Falls back to 0 when the chooser returns no id; upload and submit then
                    // continue as in the single-flow path.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    uploadFiles();
                    break;
            }
        }
    }

    /*
     * 从相册获取
     */
    private void pickImage(int requestCode) {
        // On API 16 and above without read-storage permission, it only requests the permission.
        // The selector opens on a later tap once access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // 自由配置选项
            MultiImageSelector selector = MultiImageSelector.create(this);
            // Camera capture is offered and several images can be picked; the chosen paths return
            // under "select_result".
            selector.showCamera(true);
            selector.multi();
            selector.start(this, requestCode);
        }
    }

    /**
     * When the platform says a rationale should be shown, a dialog explains it first. OK then asks
     * for the permission, and Cancel does nothing.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ContractAddCutProductActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This screen's storage request is handled here; other request codes go to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }
}
