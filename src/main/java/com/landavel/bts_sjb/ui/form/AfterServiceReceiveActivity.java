/*
 * Shows a pending after-sales repair order and lets the technician accept or refuse it. The order
 * id from the intent goes to AfterDispatchDetailFragment for display. Accepting posts the id to
 * /repair/receive, and refusing hands the same id to TaskRefuseActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.fragment.AfterDispatchDetailFragment;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 售后 - 接单：显示待接单工单的详情，师傅接单或拒绝
 */
public class AfterServiceReceiveActivity extends DDZTitleActivity {

    /**
     * Read once in onCreate and shared by the fragment, the receive request and the refuse screen.
     */
    private long repairId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service_receive);
        x.view().inject(this);
        // Becomes -1 when the extra is missing, and that value is passed on unchanged to the
        // fragment and both actions.
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        setTitleBarText("接单");

        //工单详情
        Bundle bundle = new Bundle();
        bundle.putLong("AFTER_CUSTOMER_REPAIRID", repairId);
        AfterDispatchDetailFragment fragment = new AfterDispatchDetailFragment();
        fragment.setArguments(bundle);
        // The fragment is placed in fl_content and loads the order details itself from the id in
        // its arguments.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Event({R.id.tv_receive, R.id.tv_refuse})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_receive:
                doReceive();
                break;
            case R.id.tv_refuse:
                // Refusing only opens the refuse screen; this activity stays open, and only a
                // successful receive finishes it.
                Intent intent = new Intent(this, TaskRefuseActivity.class);
                intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                startActivity(intent);
                break;
        }
    }

    //接单
    private void doReceive() {
        RepairDetailSend send = new RepairDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/receive", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                // Any non-zero rc shows the server's message and keeps the screen open so the user
                // can retry.
                if (result.rc == 0) {
                    ToastUtils.makeText(AfterServiceReceiveActivity.this, "接单成功");
                    // 返回待接单列表，列表在 onResume 时重新加载
                    finish();
                } else {
                    ToastUtils.makeText(AfterServiceReceiveActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
