/*
 * Shows one loan or repayment record for review. onCreate reads the record code from the fragment
 * arguments, and each onCreateView posts it with the account id to /repayment/detail and fills the
 * views from the JSON reply. The reply's type picks the amount label and decides whether a loan
 * reason row appears. The applicant, amount, account, date, remark, an optional image grid and the
 * approval chain from a second request are then shown. The root view is inflated once and reused,
 * so each load overwrites what an earlier load put in the same views.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.RepaymentDetail;
import com.landavel.bts_sjb.business.jasondata.RepaymentDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_repayment)
public class RepaymentDetailFragment extends DDZFragment {

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;
    @ViewInject(R.id.tv_data)
    TextView tv_data;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.ll_loan_reason)
    LinearLayout ll_loan_reason;
    @ViewInject(R.id.tv_loan_reason)
    TextView tv_loan_reason;
    @ViewInject(R.id.tv_money_text)
    TextView tv_money_text;
    /**
     * Record code from BASEDATA_CODE; each detail request sends it as its code.
     */
    String code;

    /**
     * Kept across view recreation so that injection runs only on the first onCreateView call.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so returning to the screen reloads the record even when the
        // cached view is reused.
        initData();

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreate");
        // Must run before the views load, because initData sends code; the arguments must hold
        // BASEDATA_CODE.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        code = bundle.getString("BASEDATA_CODE");
    }

    private void initData() {
        RepaymentDetailSend detailSend = new RepaymentDetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.code = code;
        String strJsonSend = detailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/repayment/detail",
                strJsonSend,
                new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        // Parses the whole reply in one step; the fields below are read from its
                        // nested repayment object.
                        RepaymentDetail repaymentDetail = gson.fromJson(strJason, RepaymentDetail.class);
                        // A non-zero rc only shows a toast from DDZResponseUtils.GetReCode and
                        // updates nothing.
                        if (repaymentDetail.rc == 0) {
                            // Type 1 marks a loan: the label reads loan amount and the loan reason
                            // row is shown. Any other type reads repayment amount and hides that
                            // row, so a reused view never keeps an earlier reason visible.
                            if (repaymentDetail.repayment.type == 1) {
                                tv_money_text.setText("借款金额");
                                ll_loan_reason.setVisibility(View.VISIBLE);
                                tv_loan_reason.setText(repaymentDetail.repayment.loanReason);
                            } else {
                                tv_money_text.setText("还款金额");
                                ll_loan_reason.setVisibility(View.GONE);
                            }
                            tv_user_name.setText(repaymentDetail.repayment.user.name);
                            tv_money.setText(repaymentDetail.repayment.money.toString());
                            tv_account_name.setText(repaymentDetail.repayment.account.name);
                            // loanTime is taken as milliseconds since the epoch and shown as
                            // year-month-day only, dropping the time of day.
                            tv_data.setText(ATADateUtils.getStrTime(new Date(repaymentDetail.repayment.loanTime), "yyyy-MM-dd"));
                            tv_remark.setText(repaymentDetail.repayment.remark);
                            if (repaymentDetail.repayment.images != null
                                    && repaymentDetail.repayment.images.size() > 0) {
                                lgv_photo.setTitle("附件");
                                // A reload empties the grid and shows it again before adding the
                                // images.
                                lgv_photo.refreshGridView();
                                lgv_photo.setVisibility(View.VISIBLE);
                                lgv_photo.addImages(repaymentDetail.repayment.images,
                                        false, false);
                            } else {
                                // With no images the photo grid is hidden.
                                lgv_photo.setVisibility(View.GONE);
                            }
                            // Approval steps are requested only when the record has a code; the
                            // returned list is handed to apv_process unchanged.
                            if (repaymentDetail.repayment.code != null) {
                                GetApprovalProcessUtil.GetProcess(
                                        repaymentDetail.repayment.code,
                                        RepaymentDetailFragment.this,
                                        new GetApprovalProcessUtil.OnGetProcess() {
                                            @Override
                                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                                RepaymentDetailFragment.this.apv_process.setProcesses(processes);
                                            }
                                        });
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    DDZResponseUtils.GetReCode(repaymentDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
