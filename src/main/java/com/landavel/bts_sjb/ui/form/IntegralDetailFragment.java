/*
 * Fragment form of the score detail screen, keyed by a code from its arguments instead of a
 * numeric id. onCreate reads "BASEDATA_CODE" before calling the superclass. onCreateView inflates
 * and injects the layout only once, caches it in mView, detaches it from any earlier parent, and
 * then requests "/score/detail" on every call. A successful reply fills the name, rule, date,
 * score, remark and attachment views, and a non-null score code loads its approval steps into the
 * process view; otherwise a Toast shows the response text.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.IntegralDetail;
import com.landavel.bts_sjb.business.jasondata.IntegralDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.fragment.DDZFragment;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分详情 界面
 */
@ContentView(R.layout.fragment_audit_integral)
public class IntegralDetailFragment extends DDZFragment {

    //积分编码，由参数传入
    String code;

    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;//姓名

    @ViewInject(R.id.tv_rule_name)
    TextView tv_rule_name;//规则

    @ViewInject(R.id.tv_rule_detail_name)
    TextView tv_rule_detail_name;//行为规则

    @ViewInject(R.id.tv_data)
    TextView tv_data;//时间

    @ViewInject(R.id.tv_score)
    TextView tv_score;//积分

    @ViewInject(R.id.et_reason)
    TextView et_reason;//详细描述

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;//行为附件

    ArrayList<ImageIcon> lstImageIcon=new ArrayList<>();

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Root view kept across onCreateView calls so that injection and inflation happen only the
     * first time.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // The cached view may still be attached to the container from an earlier creation. Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is removed first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so each time the fragment's view is recreated the record is
        // fetched again.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Arguments are read before super.onCreate; if the fragment was created without arguments,
        // getArguments returns null and this line throws.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        code=getArguments().getString("BASEDATA_CODE");
    }

    private void initData(){

        IntegralDetailSend send=new IntegralDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        // The code is sent instead of an id, and the id field of the request is left at its
        // default.
        send.code=code;

        String jsonText=send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/score/detail", jsonText, new IGetJason() {
            @Override
            public void onSuccess(String jasonText) {
                IntegralDetail integralDetail = new Gson().fromJson(jasonText, IntegralDetail.class);
                if (integralDetail.rc == 0) {
                    tv_user_name.setText(integralDetail.score.userName);
                    tv_rule_name.setText(integralDetail.score.rule.name);
                    // Unlike the activity version, the rule detail name is shown without its score
                    // range.
                    tv_rule_detail_name.setText(integralDetail.score.ruleDetail.name);
                    tv_data.setText(ATADateUtils.getStrTime(new Date(integralDetail.score.getDate),"yyyy-MM-dd"));
                    tv_score.setText(integralDetail.score.score == null ? "" : integralDetail.score.score.toString());
                    et_reason.setText(integralDetail.score.remark);

                    if (integralDetail.score.attachFiles==null||integralDetail.score.attachFiles.size()<=0) {
                        lgv_photo.setVisibility(View.GONE);
                    }else {
                        // A reused view may have been hidden by an earlier load with no
                        // attachments, so the grid is refreshed and made visible again before new
                        // images are added.
                        lgv_photo.refreshGridView();
                        lgv_photo.setVisibility(View.VISIBLE);
                        lgv_photo.addImages(integralDetail.score.attachFiles, false,false);
                    }

                    //场景关联审核流程
                    if(null!=integralDetail.score.code)
                        GetApprovalProcessUtil.GetProcess(integralDetail.score.code,IntegralDetailFragment.this,new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });

                } else {
                    // getActivity() supplies the Toast context because the fragment itself is not
                    // a Context.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(integralDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
