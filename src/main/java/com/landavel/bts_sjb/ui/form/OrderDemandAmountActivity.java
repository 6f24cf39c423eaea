/*
 * Menu screen for balance inquiries. It has two rows, each opening its own query screen, and the
 * handlers are wired by xUtils event injection in onCreate. The money row starts
 * OrderDemandMoneyActivity and the receive row starts OrderDemandReceiveActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class OrderDemandAmountActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_amount);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        setTitleBarText("往来金额查询");
    }


    /**
     * Bound to both view ids by the x.view().inject(this) call in onCreate. Any other id falls
     * through and does nothing.
     */
    @Event({R.id.rl_money, R.id.rl_receive})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_money:
                intent = new Intent(OrderDemandAmountActivity.this, OrderDemandMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_receive:
                intent = new Intent(OrderDemandAmountActivity.this, OrderDemandReceiveActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
