/*
 * Shows a construction expense record: type, status, target, amount, agent, settlement, date,
 * remark, opinion, attachments and approval steps. Each onCreateView call reads CUSTOM_ID, ID and
 * BASEDATA_CODE from the arguments and posts them to /expenditure/detail; the callback parses the
 * reply with Gson and fills the injected widgets. When the record is a change, a link opens the
 * same detail screen for the record it replaced, using the custId and changeId the reply stored in
 * fields.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.ExpenditureDetailGet;
import com.landavel.bts_sjb.business.jasondata.ExpenditureDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.ConstructionPayDetailActivity;
import com.landavel.bts_sjb.ui.form.DDZTitleActivity;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_construction_paydetail)
public class ConstructionPayDetailFragment extends DDZFragment {

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lscav_target)
    LineShowCommonATAView lscav_target;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_person)
    LineShowCommonATAView lscav_person;
    @ViewInject(R.id.lscav_settle)
    LineShowCommonATAView lscav_settle;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;
    @ViewInject(R.id.rl_original)
    RelativeLayout rl_original;
    @ViewInject(R.id.tv_opinion)
    TextView tv_opinion;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    /**
     * Cached view reused across onCreateView calls; unlike injection, argument reading and the
     * detail request run on every call.
     */
    private View mView;
    /**
     * Starts as the CUSTOM_ID argument and is replaced by the custId of each successful reply; it
     * is passed on when opening the original record.
     */
    private long custId;
    private long id;
    private String code;
    /**
     * Id of the record this one changed, taken from the reply and sent as ID when rl_original is
     * tapped.
     */
    private long changeId;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(mView==null){
            mView = x.view().inject(this,inflater,container);
        }
        ViewGroup parent=(ViewGroup)mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        initBundle();
        initView();

        return mView;
    }

    private void initBundle() {
        Bundle bundle=getArguments();
        // getLong returns 0 for missing keys here, so an absent ID is sent as 0.
        custId=bundle.getLong("CUSTOM_ID");
        id=bundle.getLong("ID");
        code=bundle.getString("BASEDATA_CODE");
    }

    private void initView() {
        getDetail();
    }

    private void getDetail() {
        ExpenditureDetailSend send=new ExpenditureDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        send.code=code;
        // Both code and id go into the request as they are, even when code is null or id is 0.
        send.id=id;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/expenditure/detail", send.getJsonString(), new IGetJason() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(String response) {
                ExpenditureDetailGet data=new Gson().fromJson(response,ExpenditureDetailGet.class);
                if(data.rc==0){
                    // Overwrites the argument value so the original-record link uses the customer
                    // from the reply.
                    ConstructionPayDetailFragment.this.custId=data.expenditure.custId;
                    changeId=data.expenditure.changeId;
                    // rl_original becomes visible only for changed records; for others it keeps
                    // its layout visibility.
                    if(data.expenditure.isChange){
                        rl_original.setVisibility(View.VISIBLE);
                        rl_original.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(getActivity(), ConstructionPayDetailActivity.class);
                                intent.putExtra("ID",changeId);
                                intent.putExtra("CUSTOM_ID",custId);
                                startActivity(intent);
                            }
                        });
                    }
                    lscav_type.setTv_content(data.expenditure.type.name);
                    // The opinion is set only when non-empty; otherwise tv_opinion keeps the text
                    // it already has.
                    if(data.expenditure.opinion!=null&&data.expenditure.opinion.length()>0){
                        tv_opinion.setText(data.expenditure.opinion);
                    }
                    tv_status.setText(DDZTypes.getAcceptanceStatus(data.expenditure.status));
                    lscav_target.setTv_content(data.expenditure.target.name);
                    lscav_money.setTv_content(data.expenditure.money+"");
                    lscav_person.setTv_content(data.expenditure.agentUser.name);
                    String str;
                    // Settlement is shown as a yes or no character chosen by isPay.
                    if (data.expenditure.isPay){
                        str="是";
                    }else{
                        str="否";
                    }
                    lscav_settle.setTv_content(str);
                    // happenTime is read as epoch milliseconds and shown as a day only, in
                    // yyyy-MM-dd form.
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(data.expenditure.happenTime),"yyyy-MM-dd"));
                    tv_remark.setText(data.expenditure.remark);
                    // Attachments reset and show the grid when files exist; a null or empty list
                    // hides it.
                    if(data.expenditure.attachFiles!=null&&data.expenditure.attachFiles.size()>0){
                        ltagv_file.refreshGridView();
                        ltagv_file.setVisibility(View.VISIBLE);
                        ltagv_file.addImages(data.expenditure.attachFiles,false,false);
                    }else {
                        ltagv_file.setVisibility(View.GONE);
                    }

                    //流程节点
                    if(data.expenditure.code!=null){
                        // The host activity is cast to DDZTitleActivity for the process request,
                        // so this fragment has to be hosted by one.
                        GetApprovalProcessUtil.GetProcess(data.expenditure.code, (DDZTitleActivity) getActivity(),
                                new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        apv_process.setProcesses(processes);
                                    }
                                });

                    }
                }else{
                    // Any rc other than 0 shows the text from DDZResponseUtils.GetReCode and
                    // leaves the widgets unfilled.
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(data));
                }
            }
        });

    }
}
