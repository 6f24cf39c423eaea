/*
 * Loads a single product from /product/detail, using the id in PRODUCT_TYPE_ID, and lists its
 * attributes as "label：value" lines in ll_fields. addField skips any null or empty value. Numeric
 * specs are turned into null when they are not positive, so they are hidden. Price and stock are
 * always converted to text, so they always show, even when zero.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.ProductDetail;
import com.landavel.bts_sjb.business.jasondata.ProductGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品详情：产品查询里点开的一个产品（PRODUCT_TYPE_ID 为产品 id），含价格、质保和库存；没有值的参数不显示
 */
public class ProductDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_fields)
    LinearLayout ll_fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        x.view().inject(this);
        setTitleBarText("产品详情");

        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        // A missing extra gives id 0.
        send.id = getIntent().getLongExtra("PRODUCT_TYPE_ID", 0);
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ProductDetail detail = new Gson().fromJson(json, ProductDetail.class);
                // A success code with no product is treated as a failure and shown as a toast.
                if (detail.rc == 0 && detail.product != null) {
                    showProduct(detail.product);
                } else {
                    ToastUtils.makeText(ProductDetailActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void showProduct(ProductGet.Product p) {
        // Cleared first so showing the product again does not append duplicate lines.
        ll_fields.removeAllViews();
        addField("产品名称", p.name);
        addField("产品编码", p.code);
        addField("产品类别", p.typeName);
        addField("品牌", p.blandName);
        addField("型号", p.model);
        addField("单位", p.unitName);
        // Concatenation never yields null, so the price line always appears, including a zero
        // price.
        addField("单价", p.price + "");
        // A warranty of 3 shows as "3年"; a warranty of 0 or less becomes null, and the line is
        // dropped.
        addField("质保期", p.warranty > 0 ? p.warranty + "年" : null);
        addField("安装费", p.installFee > 0 ? p.installFee + "" : null);
        addField("制冷量", p.coolKw > 0 ? p.coolKw + "kW" : null);
        addField("制热量", p.warmKw > 0 ? p.warmKw + "kW" : null);
        addField("风量", p.windNum > 0 ? p.windNum + "" : null);
        addField("容积", p.volume > 0 ? p.volume + "" : null);
        addField("水容量", p.waterVolume > 0 ? p.waterVolume + "" : null);
        // Like price, stock always appears.
        addField("库存", p.stock + "");
    }

    /**
     * The only filter on what is displayed: a null or zero-length value means the line is not
     * added.
     */
    private void addField(String title, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        TextView textView = new TextView(this);
        // setPadding takes pixels, so the 8 is not scaled by screen density.
        textView.setPadding(0, 8, 0, 8);
        textView.setText(title + "：" + value);
        ll_fields.addView(textView);
    }
}
