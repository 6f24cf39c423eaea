/*
 * Places a payment order for the item chosen earlier. It reads the item id, order type (default 1)
 * and amount from the intent and shows the amount. On the pay button it posts them with the
 * enterprise number to the payorder endpoint on a fixed server, not the cached enterprise URL. The
 * reply alone decides the outcome: an error code is toasted, a paid order closes the screen, and
 * an unpaid one shows its order number.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AccountPayorder;
import com.landavel.bts_sjb.business.jasondata.AccountPayorderSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线支付：向厂商服务器为 VipBuyActivity 所选商品下单；是否付款只看厂商的回复，本地不改任何服务期限
 */
public class PayActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_status)
    TextView tv_status;

    private long itemId;
    private int type;
    private float total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        x.view().inject(this);
        Intent intent = getIntent();
        // The item id is read as a long from the ITEM_CODE extra, defaulting to 0.
        itemId = intent.getLongExtra("ITEM_CODE", 0);
        type = intent.getIntExtra("TYPE", 1);
        total = intent.getFloatExtra("EXTRA_DATA", 0);
        setTitleBarText("支付");
        // The amount is printed with float-to-string conversion, so 99.5 shows as "¥99.5".
        tv_money.setText("¥" + total);
    }

    @Event(R.id.btn_pay)
    private void onClick(View v) {
        AccountPayorderSend send = new AccountPayorderSend();
        send.userId = ddzCache.getAccountEncryId();
        send.companyCode = ddzCache.getEnterpriseNo();
        send.orderType = type;
        send.itemId = itemId;
        send.money = total;
        DDZGetJason.getEnterpriseJasonData(this, "http://www.vendor.example", "/account/payorder",
                send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        AccountPayorder order = new Gson().fromJson(result, AccountPayorder.class);
                        // rc is checked first, and the paid flag is only looked at when rc is 0.
                        if (order.rc != 0) {
                            ToastUtils.makeText(PayActivity.this, DDZResponseUtils.GetReCode(order));
                        } else if (order.paid) {
                            ToastUtils.makeText(PayActivity.this, "支付成功");
                            finish();
                        } else {
                            // The screen stays open, so pressing the button again posts a new
                            // order request.
                            tv_status.setText("订单" + order.orderNo + "未支付");
                        }
                    }
                });
    }
}
