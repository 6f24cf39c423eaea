/*
 * Shows the details of one payment record, along with its attachments and approval process.
 * Arguments are read and the static parts of the view are set up only when the view is first
 * inflated, but initData sends the detail request on every onCreateView call. The request
 * identifies the record by code when a code was passed and by numeric id otherwise. A successful
 * response fills the read-only rows, shows or hides the attachment grid and, for records with a
 * code, asks for the approval steps.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.PaymentFromDetail;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_payment_from)
public class PaymentFromDetailFragment extends DDZFragment {
    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.avltc_reimbursementCode)
    LineTitleContentATAView avltc_reimbursementCode;
    @ViewInject(R.id.avltc_orgCode)
    LineTitleContentATAView avltc_orgCode;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.avltc_payMentMethod)
    LineTitleContentATAView avltc_payMentMethod;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.avltc_payeeName)
    LineTitleContentATAView avltc_payeeName;
    @ViewInject(R.id.avltc_pdate)
    LineTitleContentATAView avltc_pdate;
    @ViewInject(R.id.avltc_payeeBank)
    LineTitleContentATAView avltc_payeeBank;
    @ViewInject(R.id.avltc_payeeBankNo)
    LineTitleContentATAView avltc_payeeBankNo;
    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    private View mView;
    /**
     * Record id from the ID argument, or -1 when that key is absent; it is sent only when no code
     * was passed.
     */
    private long id;
    String code;
    /**
     * Origin marker from the FROM argument; it must be present, because initView calls equals on
     * it.
     */
    private String from;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Argument reading and view setup happen only when the view is first inflated; later calls
        // reuse the cached view.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            initView();
        }
        // A reused view may still be attached to an earlier container, and it must be detached
        // before it can be returned to a new one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // This call sits outside the once-only block, so the detail is requested again each time
        // the view is returned.
        initData();
        return mView;
    }

    private void initView() {
        // The grid starts with an empty list so it is ready before the response arrives; initData
        // adds the images later.
        lgv_photo.showDatums(new ArrayList<>(), false, false);
        lgv_photo.setTitle("附件");
        // When the fragment is opened from FROM_NOTAUDIT, the status line is hidden, although
        // initData still sets its text.
        if (from.equals("FROM_NOTAUDIT")) {
            tv_status.setVisibility(View.GONE);
        }
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        id = bundle.getLong("ID", -1);
        code = bundle.getString("BASEDATA_CODE");
        from = bundle.getString("FROM");
    }

    private void initData() {
        OnlyUserIdCodeOrIdSend sendModel = new OnlyUserIdCodeOrIdSend();
        sendModel.userId = ddzCache.getAccountEncryId();
        // The code takes priority over the id: when both are available only the code is sent, and
        // with neither, the id carries -1.
        if (code != null) {
            sendModel.code = code;
        } else {
            sendModel.id = id;
        }
        String json = sendModel.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/paymentfrom/getdetail", json, new IGetJason() {

            @Override
            public void onSuccess(String response) {
                PaymentFromDetail model = new Gson().fromJson(response,
                        PaymentFromDetail.class);
                if (model.rc == 0) {
                    // The status label and the opinion are joined with one space into a single
                    // text.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(model.records.status) + " " + model.records.opinion);
                    avltc_code.setEt_content(model.records.code);
                    avltc_reimbursementCode.setEt_content(model.records.reimbursementCode);
                    // Each of these two rows is filled from its own field's data: the orgCode
                    // view shows the org code name, and the payMentMethod view shows the payment
                    // method name.
                    avltc_orgCode.setEt_content(model.records.orgCode.codeName);
                    // money becomes text through string concatenation, so it appears in Java's
                    // default number format.
                    avltc_money.setEt_content(model.records.money + "");
                    // pdate is passed to new Date(long) as epoch milliseconds and shown as a date
                    // only.
                    avltc_pdate.setEt_content(ATADateUtils.getStrTime(new Date(model.records.pdate), "yyyy-MM-dd"));
                    avltc_payMentMethod.setEt_content(model.records.payMentMethod.mentMethodName);
                    avltc_payeeName.setEt_content(model.records.payeeName);
                    avltc_payeeBankNo.setEt_content(model.records.payeeBankNo);
                    avltc_payeeBank.setEt_content(model.records.payeeBank);
                    tv_remark.setText(model.records.remark);

                    // A null or empty photoIds list hides the whole attachment grid rather than
                    // showing it empty.
                    if (model.records.photoIds != null && model.records.photoIds.size() > 0) {
                        lgv_photo.addImages(model.records.photoIds, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                    // The approval steps come from a second request keyed by the record code, so
                    // records without a code leave the process view unchanged.
                    if (model.records.code != null) {
                        GetApprovalProcessUtil.GetProcess(model.records.code,PaymentFromDetailFragment.this,new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> lst) {
                                apv_process.setProcesses(lst);
                            }
                        });
                    }
                } else {
                    // On a non-zero rc, only a toast with the text from DDZResponseUtils.GetReCode
                    // is shown, and the rows stay as they were.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(model), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
