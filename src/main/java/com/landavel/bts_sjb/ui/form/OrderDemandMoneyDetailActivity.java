/*
 * Shows one rebate record, identified by the "DEPART_ID" extra. onCreate keeps the soft keyboard
 * hidden, injects the views, reads the id and sets the title. It then posts a detail request to
 * the enterprise server. A response with rc 0 fills in the code, amount, date and remark, and
 * turns any photos into ImageIcon entries for the image grid's adapter. Any other rc shows a
 * toast.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.wholesalerquery.ReBateDetail;
import com.landavel.bts_sjb.business.jasondata.wholesalerquery.ReBateDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynDailyAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//返利明细
public class OrderDemandMoneyDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;
    @ViewInject(R.id.avltc_default)
    LineTitleContentATAView avltc_default;
    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;
    @ViewInject(R.id.avltc_time)
    LineTitleContentATAView avltc_time;
    /**
     * Collects the ImageIcon entries copied from the response's photos; the grid adapter is built
     * over this list.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Created only when the response has photos, and null otherwise.
     */
    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_orderdemand_moneydetail);
        x.view().inject(this);
        initIntent();
        initView();
        // Runs after initIntent, so id is already set when the request is built.
        loadInfo();
    }

    private void loadInfo() {
        ReBateDetailSend reBateDetailSend = new ReBateDetailSend();
        // The request carries the encrypted account id and the record id.
        reBateDetailSend.userId = ddzCache.getAccountEncryId();
        reBateDetailSend.id = id;
        String json = reBateDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerquery/rebatedetail", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ReBateDetail reBateDetail = new Gson().fromJson(json, ReBateDetail.class);
                if (reBateDetail.rc == 0) {
                    avltc_default.setEt_content(reBateDetail.detail.code);
                    // The amount is turned into text by concatenating it with an empty string.
                    avltc_money.setEt_content(reBateDetail.detail.totalMoney + "");
                    avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(reBateDetail.detail.sendTime), "yyyy-MM-dd"));
                    tv_remark.setText("备注：" + reBateDetail.detail.remark);
                    // Each photo's id, url and ext are copied into a new ImageIcon, in the
                    // response's order.
                    if (reBateDetail.detail.photos.size() > 0) {
                        for (int i = 0; i < reBateDetail.detail.photos.size(); i++) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.id = reBateDetail.detail.photos.get(i).id;
                            imageIcon.url = reBateDetail.detail.photos.get(i).url;
                            imageIcon.ext = reBateDetail.detail.photos.get(i).ext;
                            lstPhoto.add(imageIcon);
                        }
                        // Built only after the list is filled. The adapter is also given the grid
                        // view itself.
                        imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(OrderDemandMoneyDetailActivity.this, lstPhoto, R.layout.view_image_icon, gv_img_show, false, 10, 78);
                    }
                } else {
                    // The toast text comes from DDZResponseUtils.GetReCode for the failed
                    // response.
                    Toast.makeText(OrderDemandMoneyDetailActivity.this, DDZResponseUtils.GetReCode(reBateDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("返利明细");
    }

    private void initIntent() {
        // Defaults to 0 when the extra is absent. Unlike the demand screen, the request is still
        // sent with that id.
        id = getIntent().getLongExtra("DEPART_ID", 0);
    }
}
