/*
 * Shows the details of one spare-parts request fetched from the enterprise server. onCreate
 * inflates and injects the layout, reads the record id from the launching Intent, sets up the
 * title and an empty photo grid, then posts the request. The asynchronous callback fills the
 * header fields, binds the returned product list to a row adapter, and either loads the attached
 * images or hides the photo grid. A nonzero result code only produces a toast with the server's
 * message.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetail;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairPartsDetailActivity extends DDZTitleActivity {
    /**
     * Record id read from the "DEPART_ID" extra; it stays -1 when the extra is missing and is sent
     * to the server as is.
     */
    private long id;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_cust_name)
    TextView tv_cust_name;
    @ViewInject(R.id.tv_store)
    TextView tv_store;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_time)
    TextView tv_time;


    /**
     * Replaced by the server's product list in the success callback, so the empty list made in
     * initView is never shown.
     */
    ArrayList<RepairPartsDetail.RepairPart.Product> list;
    CommonATAAdapter<RepairPartsDetail.RepairPart.Product> adapter;
    @ViewInject(R.id.lv_data)
    ListViewNoScroll lv_data;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    /**
     * Stays empty; it only gives showDatums an initial image set of zero items.
     */
    ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repairditail);
        // Must follow setContentView so the @ViewInject fields resolve against this layout;
        // otherwise they would stay null.
        x.view().inject(this);

        // Order matters: initIntent sets id before initData sends it, and initView prepares the
        // photo grid before the callback can add images to it.
        initIntent();
        initView();
        initData();
    }


    private void initData() {
        RepairPartsDetailSend repairPartsDetailSend = new RepairPartsDetailSend();
        // The request carries the cached encrypted account id plus the record id and is serialized
        // to JSON before posting.
        repairPartsDetailSend.userId = ddzCache.getAccountEncryId();
        repairPartsDetailSend.id = id;
        String values = repairPartsDetailSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/detail", values, new IGetJason() {
            @Override
            public void onSuccess(String values) {
                RepairPartsDetail repairPartsDetail = new Gson().fromJson(values, RepairPartsDetail.class);
                // rc 0 is the success code; any other value goes to the toast branch and leaves
                // the views blank.
                if (repairPartsDetail.rc == 0) {
                    tv_code.setText("申请单号：" + repairPartsDetail.repairpart.code);
                    tv_cust_name.setText("关联客户：" + repairPartsDetail.repairpart.custName);
                    tv_store.setText("产品仓库：" + repairPartsDetail.repairpart.store.name);
                    // reqTime is treated as epoch milliseconds by new Date(long) and shown to the
                    // minute.
                    tv_time.setText("申领时间：" + ATADateUtils.getStrTime(new Date(repairPartsDetail.repairpart.reqTime), "yyyy-MM-dd HH:mm"));
                    tv_reason.setText(repairPartsDetail.repairpart.remark);
                    tv_status.setText(DDZTypes.getAcceptanceStatus(repairPartsDetail.repairpart.status) + " " + repairPartsDetail.repairpart.opinion);

                    list = repairPartsDetail.repairpart.products;
                    adapter = new CommonATAAdapter<RepairPartsDetail.RepairPart.Product>(AfterRepairPartsDetailActivity.this, list, R.layout.item_after_repairproduct) {
                        @Override
                        public void convert(ViewATAHolder holder, RepairPartsDetail.RepairPart.Product product, int position) {
                            // price + "" turns the number into text; num and unitName are joined
                            // with no separator, so 3 and "个" show as "3个".
                            holder.setText(R.id.tv_price, product.price + "");
                            holder.setText(R.id.tv_num, product.num + product.unitName);
                            holder.setText(R.id.tv_type, product.model);
                            holder.setText(R.id.tv_bland, product.blandName);
                            holder.setText(R.id.tv_product_name, product.name);
                        }
                    };

                    lv_data.setAdapter(adapter);
                    // Images are added only when the list is non-null and non-empty; otherwise the
                    // whole grid, title included, is removed from layout with GONE.
                    if (repairPartsDetail.repairpart.images != null && repairPartsDetail.repairpart.images.size() > 0) {
                        lgv_photo.addImages(repairPartsDetail.repairpart.images, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                } else {
                    // GetReCode turns the response's result code into the message shown to the
                    // user.
                    Toast.makeText(AfterRepairPartsDetailActivity.this, DDZResponseUtils.GetReCode(repairPartsDetail), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }


    private void initView() {
        setTitleBarText("申请单详情");
        list = new ArrayList<>();
        lgv_photo.showDatums(lstImageIcon, true, true);
        lgv_photo.setTitle("图片");
    }


    private void initIntent() {
        id = this.getIntent().getLongExtra("DEPART_ID", -1);
    }

}
