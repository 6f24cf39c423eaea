/*
 * Shows one order demand read-only, identified by the "DEPART_ID" extra. onCreate inflates and
 * injects the views, reads the id and, only when one is present, posts a detail request to the
 * enterprise server. The success callback parses the JSON with Gson. When rc is 0 it fills the
 * header lines, the status text and colour, the outbound count, the opinion block, the product
 * list and the attachment grid. Any other rc shows a toast instead. A tap on rl_insert opens the
 * stock-out list for the same id.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.Detail;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//订货需求详情
public class OrderDemandDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.lscav_orderId)
    LineShowCommonATAView lscav_orderId;
    @ViewInject(R.id.lscav_status)
    LineShowCommonATAView lscav_status;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_linkman)
    LineShowCommonATAView lscav_linkman;
    @ViewInject(R.id.lscav_phone)
    LineShowCommonATAView lscav_phone;
    @ViewInject(R.id.lscav_addr)
    LineShowCommonATAView lscav_addr;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.lscav_linkman2)
    LineShowCommonATAView lscav_linkman2;
    @ViewInject(R.id.lscav_phone2)
    LineShowCommonATAView lscav_phone2;
    @ViewInject(R.id.lv_data)
    ListViewNoScroll lv_data;
    @ViewInject(R.id.tv_opinion)
    TextView tv_opinion;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.rl_opinion)
    RelativeLayout rl_opinion;
    @ViewInject(R.id.line)
    View line;
    /**
     * Holds the demand id from the intent, or -1 when the extra is absent; -1 suppresses the
     * detail request. The same id is forwarded to the stock-out screen.
     */
    private long orderId;
    /**
     * Starts empty and is handed to the attachment grid in initView. Files from the server are
     * appended through addImages instead.
     */
    ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
    /**
     * Rebuilt on every successful detail response, wrapping that response's product list.
     */
    CommonATAAdapter<Detail.OrderDemand.Product> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        x.view().inject(this);
        // Reads the id and may issue the request before initView sets the title and the empty
        // attachment grid.
        initIntent();
        initView();

    }

    private void initView() {
        setTitleBarText("订货需求查看");
        // Shows the grid over the still-empty icon list. Attachments from the response are
        // appended later.
        lgv_photo.showDatums(lstImageIcon, true, true);
        lgv_photo.setTitle("附件");
    }

    private void getOrderDetail() {
        DetailSend detailSend = new DetailSend();
        // The request carries the account's encrypted user id, the demand id and an empty code.
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.demandId = orderId;
        detailSend.code = "";
        String json = detailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // rc 0 marks success; any other value takes the toast branch at the end.
                Detail detail = new Gson().fromJson(json, Detail.class);
                if (detail.rc == 0) {
                    lscav_orderId.setTv_content(detail.orderDemand.code);
                    // needTime is passed to the Date constructor as epoch milliseconds and shown
                    // with the time of day dropped.
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(detail.orderDemand.needTime), "yyyy-MM-dd"));
                    lscav_linkman.setTv_content(detail.orderDemand.linkName);
                    lscav_phone.setTv_content(detail.orderDemand.tellNo);
                    lscav_linkman2.setTv_content(detail.orderDemand.spareLinkName);
                    lscav_phone2.setTv_content(detail.orderDemand.spareTellNo);
                    lscav_addr.setTv_content(detail.orderDemand.address);
                    // Label and colour both come from the same status value, so the text and its
                    // colour always match.
                    lscav_status.setTv_content(DDZTypes.getAcceptanceStatus(detail.orderDemand.status));
                    lscav_status.setTv_contentColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(detail.orderDemand.status)));
                    // The currency sign goes after the number, so a total that prints as 12.5
                    // becomes "12.5¥".
                    lscav_money.setTv_content(detail.orderDemand.totalMoney + "¥");
                    // A zero count shows placeholder text instead of 0. Other values are cast to
                    // int, so 3.0 prints as "3".
                    if (detail.orderDemand.outOrderNum == 0) {
                        tv_count.setText("无");
                    } else {
                        tv_count.setText((int) detail.orderDemand.outOrderNum + "");
                    }
                    // TextUtils.isEmpty is true for null or empty, and then the opinion row and
                    // its separator line are hidden together. Otherwise both are shown with the
                    // text.
                    if (TextUtils.isEmpty(detail.orderDemand.opinion)) {
                        rl_opinion.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else {
                        rl_opinion.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        tv_opinion.setText(detail.orderDemand.opinion);
                    }
                    tv_remark.setText("备注：" + detail.orderDemand.remark);

                    // Each product row is filled in convert from the element at that position.
                    adapter = new CommonATAAdapter<Detail.OrderDemand.Product>(OrderDemandDetailActivity.this, detail.orderDemand.products, R.layout.item_order_detail) {
                        @Override
                        public void convert(ViewATAHolder holder, Detail.OrderDemand.Product element, int position) {
                            // type and bland are nested objects, and only their name is shown.
                            holder.setText(R.id.tv_type, element.type.name);
                            holder.setText(R.id.tv_name, element.name);
                            holder.setText(R.id.tv_brand, element.bland.name);
                            holder.setText(R.id.tv_model, element.model);
                            holder.setText(R.id.tv_count, "数量：" + element.num);
                            holder.setText(R.id.tv_price, "单价：" + element.price);
                            holder.setText(R.id.tv_count_send, "已发数量：" + element.outNum);
                            holder.setText(R.id.tv_remark, "备注：" + element.remark);
                        }
                    };
                    lv_data.setAdapter(adapter);
                    // Attachments are appended only when the list is non-null and non-empty;
                    // otherwise the whole grid is hidden.
                    if (detail.orderDemand.files != null && detail.orderDemand.files.size() > 0) {
                        lgv_photo.addImages(detail.orderDemand.files, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                } else {
                    // The toast text is derived from the failed response by
                    // DDZResponseUtils.GetReCode.
                    Toast.makeText(OrderDemandDetailActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initIntent() {
        Intent it = getIntent();
        orderId = it.getLongExtra("DEPART_ID", -1);
        // -1 is the default passed to getLongExtra. A missing extra therefore sends no request,
        // and the fields keep their layout defaults.
        if (orderId != -1) {
            getOrderDetail();
        }
    }

    /**
     * xUtils routes clicks on rl_insert to this method.
     */
    @Event(value = {R.id.rl_insert})
    private void onClick(View v) {
        if (v.getId() == R.id.rl_insert) {
            // Proceeds only while the inherited isClicked flag is true, then clears it after
            // starting the activity. Further taps are ignored until the flag is set true again.
            if (isClicked) {
                Intent intent = new Intent(this, OrderStockOutListActivity.class);
                intent.putExtra("DEPART_ID", orderId);
                startActivity(intent);
                isClicked = false;
            }
        }
    }
}
