/*
 * Shows read-only details of one wholesale customer, fetched once from the "/wholesaler/detail"
 * endpoint during onCreate. The id comes from the launching intent and is sent with the account's
 * encrypted user id. Each field of the returned wholesaler fills one labeled row.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.WholesalerDetail;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.HaveCallImageView;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WholesaleCustomerDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.avltc_name)
    LineTitleContentATAView avltc_name;
    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;
    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;
    @ViewInject(R.id.havecall_tellno)
    HaveCallImageView havecall_tellno;
    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;
    @ViewInject(R.id.avltc_validtime)
    LineTitleContentATAView avltc_validtime;
    @ViewInject(R.id.avltc_addr)
    LineTitleContentATAView avltc_addr;
    @ViewInject(R.id.avltc_salesman)
    LineTitleContentATAView avltc_salesman;
    @ViewInject(R.id.avltc_remark)
    LineTitleContentATAView avltc_remark;

    /**
     * Wholesaler id read from the "DEPART_ID" extra; it is 0 when the extra is absent, and that 0
     * is still sent in the request.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesale_customer_detail);
        x.view().inject(this);
        // Order matters: views must be injected before initView labels them, and the id must be
        // read before initData builds the request.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("DEPART_ID", 0);
    }

    private void initView() {
        setTitleBarText("批发客户详情");
        havecall_tellno.setTv_title("联系人电话");
    }

    private void initData() {
        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCodeOrIdSend.id = id;
        String gsons = onlyUserIdCodeOrIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/detail", gsons, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                WholesalerDetail wholesalerDetail = new Gson().fromJson(result, WholesalerDetail.class);
                if (wholesalerDetail.rc == 0) {
                    avltc_name.setEt_content(wholesalerDetail.wholesaler.name);
                    avltc_type.setEt_content(wholesalerDetail.wholesaler.typeName);
                    avltc_linkman.setEt_content(wholesalerDetail.wholesaler.linkman);
                    // A null or empty phone number hides the call icon instead of setting an empty
                    // number.
                    if (!ATAStringUtils.isNullOrEmpty(wholesalerDetail.wholesaler.telno)) {
                        havecall_tellno.setContent(wholesalerDetail.wholesaler.telno);
                    } else {
                        havecall_tellno.hidenImage_Call();
                    }
                    // Appending "" turns the numeric money field into text for the row.
                    avltc_money.setEt_content(wholesalerDetail.wholesaler.money + "");
                    // validtime goes to new Date(long), so it is read as milliseconds since the
                    // epoch and shown as year-month-day with hours and minutes.
                    avltc_validtime.setEt_content(ATADateUtils.getStrTime(new Date(wholesalerDetail.wholesaler.validtime), "yyyy-MM-dd HH:mm"));
                    avltc_addr.setEt_content(wholesalerDetail.wholesaler.addr);
                    avltc_salesman.setEt_content(wholesalerDetail.wholesaler.salesman);
                    avltc_remark.setEt_content(wholesalerDetail.wholesaler.remark);
                } else {
                    // Any non-zero rc leaves the rows unfilled and shows a toast built from the
                    // response code.
                    Toast.makeText(WholesaleCustomerDetailActivity.this, DDZResponseUtils.GetReCode(wholesalerDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
