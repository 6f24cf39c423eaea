/*
 * Shows a borrowing or repayment record by its ID extra. /repayment/detail returns the record's
 * type and code, and the type sets the title. RepaymentDetailFragment then receives the code and
 * displays the details and the approval steps.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepaymentDetail;
import com.landavel.bts_sjb.business.jasondata.RepaymentDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.fragment.RepaymentDetailFragment;

/**
 * 借款/还款详情：按 ID 取出单据编号，再由 RepaymentDetailFragment 按编号显示详情和审批过程
 */
public class BorrowingOrRepaymentDetailActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setTitleBarText("借还款详情");
        // A missing extra gives 0, which is still sent to the server.
        getCode(getIntent().getLongExtra("ID", 0));
    }

    private void getCode(long id) {
        RepaymentDetailSend send = new RepaymentDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repayment/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepaymentDetail detail = new Gson().fromJson(json, RepaymentDetail.class);
                if (detail.rc == 0) {
                    // Type 1 is titled as borrowing; every other type is titled as repayment.
                    setTitleBarText(detail.repayment.type == 1 ? "借款详情" : "还款详情");
                    Bundle bundle = new Bundle();
                    bundle.putString("BASEDATA_CODE", detail.repayment.code);
                    RepaymentDetailFragment fragment = new RepaymentDetailFragment();
                    fragment.setArguments(bundle);
                    // commitAllowingStateLoss lets the fragment be added even if the reply arrives
                    // after the activity's state was saved, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitAllowingStateLoss();
                } else {
                    ToastUtils.makeText(BorrowingOrRepaymentDetailActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }
}
