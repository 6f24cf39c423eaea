/*
 * Shows the customer name, collects a remark and posts it with the customer id and a turn type to
 * /customer/turn. onCreate fixes turnType once by calling the overridable getTurnType, so a
 * subclass changes the behaviour only by overriding that method. The title and the empty-remark
 * rule both read that value. On rc 0 the screen closes with a result code telling the caller which
 * kind of turn was made; otherwise the server's code text is shown and the screen stays open.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerTurn;
import com.landavel.bts_sjb.business.jasondata.CustomerTurnSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 转为意向客户（001），TYPE -1 时转为公海客户（021）；/customer/turn 成功后返回 1（转公海返回 2，客户操作界面随之关闭）
 */
public class CustomerTurnYXActivity extends DDZCustomerTitleActivity {
    /**
     * Values sent as send.turnType; turnType always holds exactly one of them.
     */
    public static final int TURN_YX = 1;    //转为意向
    public static final int TURN_DD = 2;    //丢单
    public static final int TURN_GH = 4;    //转为公海

    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    protected int turnType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_turn);
        x.view().inject(this);
        // Must run before the title is set and before any submit, because doSubmit reads this
        // cached field instead of calling getTurnType again.
        turnType = getTurnType();
        setTitleBarText(turnType == TURN_GH ? "转为公海客户" : turnType == TURN_DD ? "丢单处理" : "转为意向客户");
        tv_customer.setText(getIntent().getStringExtra("CUSTOM_NAME"));
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    protected int getTurnType() {
        // Any TYPE other than -1, including a missing extra (default 0), gives TURN_YX; in the
        // shown code TURN_DD comes only from the subclass override.
        return getIntent().getIntExtra("TYPE", 0) == -1 ? TURN_GH : TURN_YX;
    }

    private void doSubmit() {
        // Trimmed, so a remark of only spaces counts as empty for the TURN_DD check and is sent as
        // an empty string.
        String remark = et_remark.getText().toString().trim();
        // 丢单须写明原因
        if (turnType == TURN_DD && remark.length() == 0) {
            ToastUtils.makeText(this, "请输入丢单原因");
            return;
        }
        CustomerTurnSend send = new CustomerTurnSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        send.turnType = turnType;
        send.remark = remark;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/turn", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerTurn turn = new Gson().fromJson(result, CustomerTurn.class);
                if (turn.rc == 0) {
                    ToastUtils.makeText(CustomerTurnYXActivity.this, "提交成功");
                    // TURN_GH returns 2; TURN_YX and TURN_DD both return 1, so the caller cannot
                    // tell those two apart by the code alone.
                    setResult(turnType == TURN_GH ? 2 : 1);
                    finish();
                } else {
                    ToastUtils.makeText(CustomerTurnYXActivity.this, DDZResponseUtils.GetReCode(turn));
                }
            }
        });
    }
}
