/*
 * Shows one self-purchased part. The id from PART_ID is sent to the part detail endpoint, and on
 * rc 0 showPart fills the text labels and a row of photo thumbnails. Each thumbnail opens the
 * image viewer with the full photo list and the tapped photo.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartDetail;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自购件详情
 */
public class PartDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_bland)
    TextView tv_bland;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_sale_price)
    TextView tv_sale_price;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.tv_supplier)
    TextView tv_supplier;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.ll_photo)
    LinearLayout ll_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_detail);
        x.view().inject(this);
        setTitleBarText("自购件详情");
        // 自购件列表按 PART_ID 传入
        getDetail(getIntent().getLongExtra("PART_ID", 0));
    }

    private void getDetail(long partId) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        // A missing PART_ID extra sends id 0.
        send.id = partId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/partdetail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepairPartDetail detail = new Gson().fromJson(json, RepairPartDetail.class);
                if (detail.rc == 0) {
                    showPart(detail.part);
                } else {
                    ToastUtils.makeText(PartDetailActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void showPart(RepairPartDetail.Part part) {
        tv_name.setText(part.name);
        // Null text fields show as empty after their label instead of the word "null".
        tv_bland.setText("品牌：" + (part.blandName == null ? "" : part.blandName));
        tv_model.setText("型号：" + (part.model == null ? "" : part.model));
        // The quantity is cast to int, so a fractional value is truncated: 2.9 shows as 2.
        tv_num.setText("数量：" + (int) part.num);
        tv_price.setText("进价：" + part.price);
        tv_sale_price.setText("售价：" + part.salePrice);
        tv_cust.setText("客户：" + (part.custName == null ? "" : part.custName));
        tv_supplier.setText("供应商：" + (part.supplierName == null ? "" : part.supplierName));
        // createTime is used as epoch milliseconds and shown as a date only.
        tv_time.setText("添加时间：" + ATADateUtils.getStrTime(new Date(part.createTime), "yyyy-MM-dd"));

        final ArrayList<ImageIcon> photos = part.photos;
        // Clears the old thumbnails first so a second load does not stack them.
        ll_photo.removeAllViews();
        // Converts 80 dp to pixels: at a density of 2.0 each thumbnail is a 160 px square.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (final ImageIcon photo : photos) {
            // Every photo is flagged as an image before the list is handed to the viewer.
            photo.isImg = true;
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The xUtils image loader binds the URL to the view.
            x.image().bind(imageView, photo.url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PartDetailActivity.this, ImageIconDetailActivity.class);
                    // Passes the full list and the tapped photo, so the viewer has every image
                    // along with the one that was tapped.
                    intent.putExtra("PARCELABLE_ARRAYLIST", photos);
                    intent.putExtra("PARCELABLE", photo);
                    startActivity(intent);
                }
            });
            ll_photo.addView(imageView);
        }
    }
}
