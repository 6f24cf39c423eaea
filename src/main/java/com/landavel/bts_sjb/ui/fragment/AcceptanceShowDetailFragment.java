/*
 * Shows one acceptance record, looked up by the "BASEDATA_CODE" argument, as an approval process,
 * a list of project item rows, a list of datum rows and a remark. onCreateView inflates the view
 * once and runs loadView once to create the row-tracking lists. On every call it then reads the
 * code and posts it, with the account id, to "/acceptance/detailnew". When rc is 0 the reply fills
 * the rows and the remark, and if the reply carries a code a second lookup through
 * GetApprovalProcessUtil fills the approval-process view. Any other rc shows the server's message
 * in a toast.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AcceptanceDetail;
import com.landavel.bts_sjb.business.jasondata.AcceptanceDetailSend;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineAcceptanceProject;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_acceptance_showdetail)
public class AcceptanceShowDetailFragment extends DDZFragment {
    /**
     * Kept across calls; reused on a later onCreateView after being detached from its old parent.
     */
    private View mView;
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
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    /**
     * These lists track only the row views this fragment added to ll_project and ll_datum, so a
     * reload removes just those rows and leaves any other children in place.
     */
    ArrayList<LineAcceptanceProject> lstProjectLine;
    ArrayList<LineAcceptanceProject> lstDatumLine;


    /**
     * Set from the arguments on every onCreateView and sent as the lookup key.
     */
    String code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // Inside the null check, so the tracking lists are created once and live as long as
            // the reused mView whose rows they track.
            loadView();
        }
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        // The code must be read before loadInfo, because the request sends it.
        loadIntent();
        loadInfo();
        return mView;
    }

    private void loadIntent() {
        code = getArguments().getString("BASEDATA_CODE");
    }

    private void loadView() {
        lstProjectLine = new ArrayList<>();
        lstDatumLine = new ArrayList<>();
        // Both section headers get setShowHandle(false); each row later receives its header's
        // isHandling() state when it is filled.
        lirt_project.setShowHandle(false);
        lirt_datum.setShowHandle(false);
    }

    private void loadInfo() {
        getAcceptanceDetail();
    }

    private void getAcceptanceDetail() {
        AcceptanceDetailSend send = new AcceptanceDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        String strData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/acceptance/detailnew", strData, new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        AcceptanceDetail acceptanceDetail = new Gson().fromJson(jason, AcceptanceDetail.class);
                        // Only rc 0 fills the view; any other value leaves the old content and
                        // shows the text DDZResponseUtils.GetReCode derives from the reply.
                        if (acceptanceDetail.rc == 0) {
                            // The process lookup runs only when the reply has a code, and it
                            // completes in its own callback, apart from the rows filled below.
                            if (acceptanceDetail.code!=null) {
                                GetApprovalProcessUtil.GetProcess(acceptanceDetail.code, AcceptanceShowDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processList) {
                                        apv_process.setProcesses(processList);
                                    }
                                });
                            }
                            // The row views already in ll_project and ll_datum are removed with
                            // their tracking lists, so a reload from a reused view replaces the
                            // rows.
                            for (LineAcceptanceProject line : lstProjectLine) {
                                ll_project.removeView(line);
                            }
                            lstProjectLine.clear();
                            // One new row per item, filled with the item and the project header's
                            // handling state, then added to the layout and to the tracking list.
                            for (AcceptanceDetail.Item item : acceptanceDetail.items) {
                                LineAcceptanceProject lineAcceptanceProject = new LineAcceptanceProject(getActivity());
                                lineAcceptanceProject.refreshDetail(item, lirt_project.isHandling());
                                ll_project.addView(lineAcceptanceProject);
                                lstProjectLine.add(lineAcceptanceProject);
                            }
                            for (LineAcceptanceProject line : lstDatumLine) {
                                ll_datum.removeView(line);
                            }
                            lstDatumLine.clear();
                            // Datum rows are built the same way from datas, with the datum
                            // header's handling state.
                            for (AcceptanceDetail.Data data : acceptanceDetail.datas) {
                                LineAcceptanceProject lineAcceptanceProject = new LineAcceptanceProject(getActivity());
                                lineAcceptanceProject.refreshDetail(data,lirt_datum.isHandling());
                                ll_datum.addView(lineAcceptanceProject);
                                lstDatumLine.add(lineAcceptanceProject);
                            }
                            // The remark goes into the editable field, where it replaces any text
                            // already there.
                            et_remark.setText(acceptanceDetail.remark);
                        }else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(acceptanceDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
