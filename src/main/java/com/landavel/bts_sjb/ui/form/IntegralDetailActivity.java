/*
 * Shows the detail of one score record. onCreate inflates the layout, injects the annotated views,
 * reads the record id from the launching Intent, sets the title and attachment grid, then posts
 * that id with the account's encrypted user id to the enterprise "/score/detail" endpoint. The
 * JSON reply is parsed with Gson. When rc is 0 it fills the status, name, rule, date, score,
 * remark and attachment views, and a non-null score code starts a second request whose approval
 * steps go to the process view. Any other rc is shown as a short Toast.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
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
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralDetailActivity extends DDZTitleActivity {

    /**
     * Read from the "ID" extra and left at 0 when the extra is absent; that 0 is still sent in the
     * detail request.
     */
    private long id;//积分id

    @ViewInject(R.id.tv_status)
    TextView tv_status;//状态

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

    /**
     * Empty list given to the attachment grid in initView before any data arrives; attachments
     * from the server are added later through addImages, not through this list.
     */
    ArrayList<ImageIcon> lstImageIcon=new ArrayList<>();

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;//审核流程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        // Injection must follow setContentView and come before initView, which calls lgv_photo;
        // otherwise the injected fields would still be null.
        x.view().inject(this);
        // The id must be read before initData so that the request carries it.
        initIntent();
        initView();
        initData();
    }


    private void initIntent() {
        id=getIntent().getLongExtra("ID",0);
    }


    private void initView() {
        setTitleBarText("\u79ef\u5206\u8be6\u60c5");
        lgv_photo.showDatums(lstImageIcon,true,true);
        lgv_photo.setTitle("\u9644\u4ef6");
    }

    private void initData(){

        IntegralDetailSend send=new IntegralDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        send.id=id;

        String jsonText=send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/detail", jsonText, new IGetJason() {
            @Override
            public void onSuccess(String jasonText) {
                IntegralDetail integralDetail = new Gson().fromJson(jasonText, IntegralDetail.class);
                // Only rc 0 fills the views; every other code goes to the Toast branch.
                if (integralDetail.rc == 0) {
                    // The status code is mapped to text by DDZTypes, followed by a space and the
                    // reviewer's opinion.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(integralDetail.score.status)+" "+integralDetail.score.opinion);
                    tv_user_name.setText(integralDetail.score.userName);
                    tv_rule_name.setText(integralDetail.score.rule.name);
                    float min=integralDetail.score.ruleDetail.minScore;
                    float max=integralDetail.score.ruleDetail.maxScore;
                    // Equal bounds show a single value in orange parentheses, so min 5.0 and max
                    // 5.0 give "(5.0)". Otherwise a range is shown, so 2.0 and 5.0 give
                    // "(2.0-5.0)"; the float concatenation always prints a decimal part.
                    if(min==max) {
                        tv_rule_detail_name.setText(Html.fromHtml(integralDetail.score.ruleDetail.name+"<font color=\"#ff6900\">("+min+")</font>"));
                    }else {
                        tv_rule_detail_name.setText(Html.fromHtml(integralDetail.score.ruleDetail.name+"<font color=\"#ff6900\">("+min+"-"+max+")</font>"));
                    }
                    // getDate is passed to the Date constructor as epoch milliseconds and
                    // formatted as year-month-day.
                    tv_data.setText(ATADateUtils.getStrTime(new Date(integralDetail.score.getDate),"yyyy-MM-dd"));
                    // A null score shows empty text instead of the word "null".
                    tv_score.setText(integralDetail.score.score == null ? "" : integralDetail.score.score.toString());
                    et_reason.setText(integralDetail.score.remark);
                    // A null or empty attachment list hides the whole grid rather than showing an
                    // empty attachment section.
                    if (integralDetail.score.attachFiles==null||integralDetail.score.attachFiles.size()<=0) {
                        lgv_photo.setVisibility(View.GONE);
                    }else {
                        lgv_photo.addImages(integralDetail.score.attachFiles, false,false);
                    }

                    //场景关联审核流程
                    if(null!=integralDetail.score.code)
                        GetApprovalProcessUtil.GetProcess(integralDetail.score.code,IntegralDetailActivity.this,new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                // Reached only when the record has a non-null code; the approval
                                // steps fetched for that code are handed to the process view.
                                apv_process.setProcesses(processes);
                            }
                        });

                } else {
                    // The message text comes from DDZResponseUtils, built from the failed
                    // response.
                    Toast.makeText(IntegralDetailActivity.this, DDZResponseUtils.GetReCode(integralDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
