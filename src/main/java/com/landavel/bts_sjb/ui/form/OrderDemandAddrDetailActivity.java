/*
 * Shows one wholesaler address read-only: the id comes from the DEPART_ID extra, it is sent to
 * /wholesaleraddress/detail, and the six rows are filled from the returned record.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressDetail;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类功能说明:地址明细
 */

public class OrderDemandAddrDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;            //联系人
    @ViewInject(R.id.avltc_customeraddress)
    LineTitleContentATAView avltc_customeraddress;    //地址
    @ViewInject(R.id.avltc_phone)
    LineTitleContentATAView avltc_phone;              //联系方式
    @ViewInject(R.id.avltc_linkman2)
    LineTitleContentATAView avltc_linkman2;           //备用联系人
    @ViewInject(R.id.avltc_phone2)
    LineTitleContentATAView avltc_phone2;             //备用联系方式
    @ViewInject(R.id.avltc_default)
    LineTitleContentATAView avltc_default;             //设为默认地址

    /**
     * Becomes -1 when the extra is missing, and that value is still sent in the request.
     */
    private long addrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_addrdetail);
        x.view().inject(this);
        // The request starts before initView sets the title; its response fills the views later,
        // so the views must already be injected.
        initIntent();
        initView();
    }

    private void initView() {
        setTitleBarText("地址明细");
    }

    private void initIntent() {
        Intent intent = getIntent();
        addrId = intent.getLongExtra("DEPART_ID", -1);
        getAddrDetail();
    }

    /**
     * 获得地址明细
     */
    private void getAddrDetail() {
        WholeSalerAddressDetailSend addressDetailSend = new WholeSalerAddressDetailSend();
        addressDetailSend.userId = ddzCache.getAccountEncryId();
        addressDetailSend.addrId = addrId;
        String jsonString = addressDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandAddrDetailActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/detail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                WholeSalerAddressDetail addressDetail = new Gson().fromJson(response, WholeSalerAddressDetail.class);
                // On a non-zero rc the rows stay empty and the coded message is shown as a toast.
                if (addressDetail.rc == 0) {
                    avltc_linkman.setEt_content(addressDetail.record.linkName);
                    avltc_customeraddress.setEt_content(addressDetail.record.address);
                    avltc_phone.setEt_content(addressDetail.record.tellNo);
                    avltc_linkman2.setEt_content(addressDetail.record.spareLinkName);
                    avltc_phone2.setEt_content(addressDetail.record.spareTellNo);
                    // A non-zero isDefault is shown as yes and zero as no.
                    if (addressDetail.record.isDefault != 0) {
                        avltc_default.setEt_content("是");
                    } else {
                        avltc_default.setEt_content("否");
                    }
                } else {
                    Toast.makeText(OrderDemandAddrDetailActivity.this, DDZResponseUtils.GetReCode(addressDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
