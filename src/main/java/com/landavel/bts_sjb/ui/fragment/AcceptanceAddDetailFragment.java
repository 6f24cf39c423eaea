/*
 * Loads one project acceptance form from /acceptance/detailnew and renders its acceptance items
 * and attached material. It also builds up an AcceptanceEditSend that is later posted to
 * /acceptance/edit. The host activity calls doSubmit, which fetches the acceptance audit flows and
 * then either submits directly or opens FunctionFlowListActivity and submits in onActivityResult
 * once a flow is chosen. Material picked in AcceptanceDatumActivity is appended as a new line, and
 * its file ids go into the same send object. That object is the state shared across loading,
 * picking and submitting.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AcceptanceDetail;
import com.landavel.bts_sjb.business.jasondata.AcceptanceDetailSend;
import com.landavel.bts_sjb.business.jasondata.AcceptanceEditSend;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.form.AcceptanceDatumActivity;
import com.landavel.bts_sjb.ui.form.FunctionFlowListActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineAcceptanceProject;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工程验收单：列出验收项目和资料，待提交（状态 -1、0、20）时可从资料库添加资料、填备注，
 * 由所在页面调用 doSubmit 按验收流程提交；在客户详情里（ISCLIENTDETAILSHOW 为 2）只看不改
 */
@ContentView(R.layout.fragment_acceptance_add_detail)
public class AcceptanceAddDetailFragment extends DDZFragment {
    /**
     * Request codes that onActivityResult tells apart; both routes act only on RESULT_OK.
     */
    private static final int REQUEST_DATUM = 100;
    private static final int REQUEST_FUNCTION_FLOW = 3360;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lirt_project)
    LineImageIconRegionTitleATAView lirt_project;
    @ViewInject(R.id.ll_project)
    LinearLayout ll_project;
    @ViewInject(R.id.lirt_datum)
    LineImageIconRegionTitleATAView lirt_datum;
    @ViewInject(R.id.ll_datum)
    LinearLayout ll_datum;
    @ViewInject(R.id.tv_add_datum)
    TextView tv_add_datum;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * Kept across view re-creation, so the layout is inflated and the detail requested only once
     * per fragment instance.
     */
    private View mView;
    private String code;
    private boolean editable;
    /**
     * Request body filled over the fragment's life: ids from the arguments, datumIds from loaded
     * and picked material, and userId, flowId and remark at submit time.
     */
    AcceptanceEditSend send = new AcceptanceEditSend();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadArguments();
            loadView();
            getDetail();
        }
        // A cached view may still be attached to its previous container; detaching it first avoids
        // adding a view that already has a parent, which Android rejects.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Missing arguments default the three ids to 0; code has no default and may be null.
        send.id = bundle.getLong("ID", 0);
        send.custId = bundle.getLong("CUSTOM_ID", 0);
        send.planDetailId = bundle.getInt("INSPECTION_ID", 0);
        code = bundle.getString("BASEDATA_CODE");
        int status = bundle.getInt("ACCEPTANCE_STATUS", 0);
        // Editable only when not shown from customer detail (value 2) and the status is -1, 0 or
        // 20. For example, ISCLIENTDETAILSHOW 1 with status 20 is editable, status 10 is
        // read-only, and any status with value 2 is read-only.
        editable = bundle.getInt("ISCLIENTDETAILSHOW", 1) != 2 && (status == -1 || status == 0 || status == 20);
    }

    private void loadView() {
        lirt_project.setShowHandle(false);
        lirt_datum.setShowHandle(false);
        et_remark.setEnabled(editable);
        tv_add_datum.setVisibility(editable ? View.VISIBLE : View.GONE);
        tv_add_datum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked material comes back in onActivityResult under REQUEST_DATUM.
                startActivityForResult(new Intent(getActivity(), AcceptanceDatumActivity.class), REQUEST_DATUM);
            }
        });
    }

    private void getDetail() {
        AcceptanceDetailSend detailSend = new AcceptanceDetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.code = code;
        // The detail query reuses the ids already stored in send from the arguments, so loading
        // and submitting target the same form.
        detailSend.id = send.id;
        detailSend.custId = send.custId;
        detailSend.planDetailId = send.planDetailId;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/detailnew", detailSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                AcceptanceDetail detail = new Gson().fromJson(json, AcceptanceDetail.class);
                if (detail.rc == 0) {
                    // Approval progress is fetched only when the response carries a code;
                    // otherwise the process view is left as it was.
                    if (detail.code != null) {
                        GetApprovalProcessUtil.GetProcess(detail.code, AcceptanceAddDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                    // Both containers are cleared before filling, so they reflect only this
                    // response.
                    ll_project.removeAllViews();
                    for (AcceptanceDetail.Item item : detail.items) {
                        LineAcceptanceProject line = new LineAcceptanceProject(getActivity());
                        line.refreshDetail(item, false);
                        ll_project.addView(line);
                    }
                    ll_datum.removeAllViews();
                    for (AcceptanceDetail.Data data : detail.datas) {
                        // Loaded material goes through addDatumLine, so ids of files already on
                        // the form are sent again on submit together with newly picked ones.
                        addDatumLine(data);
                    }
                    et_remark.setText(detail.remark);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    /**
     * 资料行；提交时带上其中每个文件的 id
     */
    private void addDatumLine(AcceptanceDetail.Data data) {
        // Null ids are skipped and ids already collected are not added twice, so a file both on
        // the form and picked again is sent once; the line itself is still added.
        for (AcceptanceDetail.Data.Image image : data.images) {
            if (image.id != null && !send.datumIds.contains(image.id)) {
                send.datumIds.add(image.id);
            }
        }
        LineAcceptanceProject line = new LineAcceptanceProject(getActivity());
        line.refreshDetail(data, false);
        ll_datum.addView(line);
    }

    /**
     * 提交验收：取验收流程，只有一个或没有时直接提交，多个时先选
     */
    public void doSubmit() {
        // A read-only form ignores the call, so the host can call doSubmit without checking state
        // first.
        if (!editable) {
            return;
        }
        FunctionFlowSend flowSend = new FunctionFlowSend();
        flowSend.userId = ddzCache.getAccountEncryId();
        flowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ACCEPTANCE;      //验收流程
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", flowSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                FunctionFlowGet flowGet = new Gson().fromJson(json, FunctionFlowGet.class);
                if (flowGet.rc == 0) {
                    // With more than one flow the user must pick one, and submission continues in
                    // onActivityResult under REQUEST_FUNCTION_FLOW.
                    if (flowGet.flows.size() > 1) {
                        Intent intent = new Intent(getActivity(), FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                        startActivityForResult(intent, REQUEST_FUNCTION_FLOW);
                    } else {
                        // Exactly one flow uses its id. No flows leaves flowId null, and
                        // submission still proceeds.
                        send.flowId = flowGet.flows.size() == 1 ? flowGet.flows.get(0).id : null;
                        submit();
                    }
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(flowGet));
                }
            }
        });
    }

    private void submit() {
        // userId and remark are read at submit time, so remark edits made after loading are
        // included.
        send.userId = ddzCache.getAccountEncryId();
        send.remark = et_remark.getText().toString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(getActivity(), "提交成功");
                    // On success the whole host activity is closed rather than the fragment
                    // reloading.
                    getActivity().finish();
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; in particular, cancelling the flow choice means no
        // submission is made.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_DATUM) {
            // Picked files are wrapped in one new Data group and passed through addDatumLine like
            // loaded material. For example, three picked files add one line and up to three ids.
            ArrayList<ImageIcon> selected = data.getParcelableArrayListExtra("PARCELABLE");
            if (selected != null && selected.size() > 0) {
                AcceptanceDetail.Data datum = new AcceptanceDetail.Data();
                datum.typeName = "资料库资料";
                for (ImageIcon icon : selected) {
                    AcceptanceDetail.Data.Image image = new AcceptanceDetail.Data.Image();
                    image.id = icon.id;
                    image.url = icon.url;
                    image.ext = icon.ext;
                    datum.images.add(image);
                }
                addDatumLine(datum);
            }
        } else if (requestCode == REQUEST_FUNCTION_FLOW) {
            // Falls back to 0 if the picker returned no id, and submission proceeds with that
            // value.
            send.flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            submit();
        }
    }
}
