/*
 * Shows one return-material slip, read-only, identified by the id passed in the launching intent.
 * onCreate reads the id, then initView sets the titles and requests the slip once. The response
 * callback fills each header field only when the server supplied it, shows or hides the back-user
 * and customer rows by slip type, and copies the server products into productList. setProducts
 * then turns productList into one non-editable row per product inside ll_products.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.StoragePickBackDetail;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoragePickBackDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;
    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;
    @ViewInject(R.id.lscav_backUser)
    LineShowCommonATAView lscav_backUser;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    /**
     * Slip id taken from the "ID" extra; it is 0 when the extra is missing.
     */
    private long id;
    /**
     * Filled only by the detail response, and read by setProducts.
     */
    private ArrayList<Product> productList = new ArrayList<>();
    /**
     * Matched against gdm.type: the picking type hides the back-user and customer rows, and the
     * freedom type shows and fills them.
     */
    private final int TYPE_PICKING = 0;
    private final int TYPE_FREEDOM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pick_back_detail);
        x.view().inject(this);
        // Must run before initView, since initView triggers the request that sends id.
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", 0);
    }

    private void initView() {
        setTitleBarText("退料单详情");
        lgv_photo.setTitle("附件");
        getDetail();
    }

    private void getDetail() {
        OnlyUserIdCodeOrIdSend jsonSend = new OnlyUserIdCodeOrIdSend();
        jsonSend.userId = ddzCache.getAccountEncryId();
        jsonSend.id = id;
        String httpBody = jsonSend.getJsonString();

        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/picking/backdetail", httpBody, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StoragePickBackDetail gd = gson.fromJson(result, StoragePickBackDetail.class);
                if (gd.rc == 0) {
                    StoragePickBackDetail.Pickback gdm = gd.pickback;
                    // Each nested check leaves the row's layout text in place when the object or
                    // its name is absent.
                    if (gdm.store != null) {
                        if (gdm.store.name != null) {
                            lscav_store.setTv_content(gdm.store.name);
                        }
                    }
                    if (gdm.agentUser != null) {
                        if (gdm.agentUser.name != null) {
                            lscav_agentUser.setTv_content(gdm.agentUser.name);
                        }
                    }
                    // A time of 0 is treated as unset and leaves the date row untouched; otherwise
                    // it is read as epoch milliseconds.
                    if (gdm.time != 0) {
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(gdm.time), "yyyy-MM-dd"));
                    }
                    // A null or empty remark hides the reason text instead of showing a blank.
                    if (!ATAStringUtils.isNullOrEmpty(gdm.remark)) {
                        tv_reason.setText(gdm.remark);
                    } else {
                        tv_reason.setVisibility(View.GONE);
                    }
                    // The attachment grid is hidden when the image list is null or empty.
                    if (gdm.images != null && gdm.images.size() > 0) {
                        lgv_photo.addImages(gdm.images, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                    int typeCode = gdm.type;
                    // Unknown type codes set no type text and leave both optional rows as the
                    // layout defines them.
                    switch (typeCode) {
                        case TYPE_PICKING:
                            lscav_type.setTv_content("按领料单");
                            lscav_backUser.setVisibility(View.GONE);
                            lscav_cust.setVisibility(View.GONE);
                            break;
                        case TYPE_FREEDOM:
                            lscav_type.setTv_content("灵活自由");
                            lscav_backUser.setVisibility(View.VISIBLE);
                            lscav_cust.setVisibility(View.VISIBLE);
                            if (gdm.bakUser != null) {
                                if (gdm.bakUser.name != null) {
                                    lscav_backUser.setTv_content(gdm.bakUser.name);
                                }
                            }
                            if (gdm.cust != null) {
                                if (gdm.cust.name != null) {
                                    lscav_cust.setTv_content(gdm.cust.name);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    //物品列表添加
                    for (StoragePickBackDetail.Product item : gdm.products) {
                        Product tempProduct = new Product();
                        tempProduct.code = item.code;
                        tempProduct.name = item.name;
                        tempProduct.model = item.model;
                        tempProduct.unitName = item.unitName;
                        Product.Bland bland = new Product.Bland();
                        bland.code = item.blandCode;
                        bland.name = item.blandName;
                        tempProduct.bland = bland;
                        tempProduct.num = item.num;
                        tempProduct.price = item.price;
                        productList.add(tempProduct);
                    }
                    // Called after the loop, so all products are drawn in one pass.
                    setProducts();
                } else {
                    Toast.makeText(StoragePickBackDetailActivity.this, DDZResponseUtils.GetReCode(gd), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //填充添加的单品到显示单品列表
    private void setProducts() {
        // Clearing first keeps rows from doubling if this is called again with the same list.
        ll_products.removeAllViews();
        for (int i = 0; i < productList.size(); i++) {
            Product eInfo = productList.get(i);
            View v = View.inflate(this, R.layout.item_storage_picking_product, null);

            TextView tv_productName = (TextView) v.findViewById(R.id.tv_productName);
            TextView tv_productCode = (TextView) v.findViewById(R.id.tv_productCode);
            TextView tv_productModel = (TextView) v.findViewById(R.id.tv_productModel);
            TextView tv_brandName = (TextView) v.findViewById(R.id.tv_brandName);
            EditText et_price = (EditText) v.findViewById(R.id.et_price);
            EditText et_count = (EditText) v.findViewById(R.id.et_count);
            View flDelete = v.findViewById(R.id.fl_delete);

            tv_productName.setText(eInfo.name);
            tv_productCode.setText(eInfo.code);
            tv_productModel.setText(eInfo.model);
            tv_brandName.setText(eInfo.bland.name);
            // String concatenation turns the numeric price and count into text, and disabling both
            // fields makes the row display-only.
            et_price.setText(eInfo.price + "");
            et_price.setEnabled(false);
            et_count.setText(eInfo.num + "");
            et_count.setEnabled(false);
            // INVISIBLE hides the delete control but keeps its space in the row layout.
            flDelete.setVisibility(View.INVISIBLE);

            ll_products.addView(v);
        }
    }
}
