/*
 * Keeps all of MainActivity's behaviour but supplies a dealer layout and adds two dealer-only
 * entries, invoices and payments, bound through xUtils @Event.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.view.View;

import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.Event;

/**
 * 经销商主界面：同 MainActivity 的三个tab（首页功能由服务器按经销商权限给出），另有经销商的发票和付款入口
 */
public class MainForDealerActivity extends MainActivity {

    @Override
    protected int getLayoutId() {
        // Swaps in the dealer layout, which holds the two extra entry views handled below.
        return R.layout.activity_main_for_dealer;
    }

    @Event({R.id.tv_dealer_invoice, R.id.tv_dealer_pay})
    private void onClick(View v) {
        // The inherited isClicked flag stops a fast double tap from opening two screens; this
        // handler only ever clears it.
        if (!isClicked) {
            return;
        }
        // Any view other than the invoice entry opens the payment list.
        if (v.getId() == R.id.tv_dealer_invoice) {
            startActivity(new Intent(this, InvoiceListForDealerActivity.class));
        } else {
            startActivity(new Intent(this, PayListForDealerActivity.class));
        }
        isClicked = false;
    }
}
