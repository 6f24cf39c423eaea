/*
 * Shows one group of construction plan steps as a horizontal strip of step markers, with
 * plan-level information and the details of whichever step is selected. The caller supplies the
 * steps through setSteps and the plan through the arguments bundle before the view is created.
 * onCreateView builds the strip and picks the first unfinished step, and onResume selects it.
 * Selection fills the detail labels and buttons and then fetches that step's start and end photos
 * from "/planstep/getdetail". When a launched step or dispatch screen returns RESULT_OK, the plan
 * is reloaded from "/plan/getnew", the strip is rebuilt and the group's progress is sent to the
 * host activity.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PlanGetNew;
import com.landavel.bts_sjb.business.jasondata.PlanGetSend;
import com.landavel.bts_sjb.business.jasondata.PlanstepGetdetail;
import com.landavel.bts_sjb.business.jasondata.PlanstepGetdetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.CommonRecycleAdapter;
import com.landavel.bts_sjb.ui.form.DispatchTurnActivity;
import com.landavel.bts_sjb.ui.form.ProgressConstructionActivity;
import com.landavel.bts_sjb.ui.form.WorkPlanStepDetailActivity;
import com.landavel.bts_sjb.ui.widget.AudioPlayerView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts_sjb.ui.widget.RoundView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_type)
public class ProjectTypeFragment extends DDZFragment {
    /**
     * The inflated root is kept so that onCreateView inflates and fills it only once; every later
     * call returns this same view.
     */
    private View mView;
    /**
     * Read from the "CUSTOM_ID" argument; passed to the dispatch screen and sent as custId when
     * the plan is reloaded.
     */
    Long customId;
    /**
     * Plan-level data for the header and audio list; loadIntent replaces it with the
     * "WORKPLAN_PLANGET" argument, so a value from setPlanGetNew does not survive the first
     * onCreateView.
     */
    public PlanGetNew planGetNew;
    private PlanGetNew.PlanStep planStep;
    /**
     * The steps of the current group, replaced by setSteps on each reload; indexes into this list
     * match the child indexes of ll_steps.
     */
    private ArrayList<PlanGetNew.PlanStep.Step> steps;
    CommonRecycleAdapter<PlanGetNew.Audiofile> audioAdapter;
    @ViewInject(R.id.iv_insert) ImageView iv_insert;
    @ViewInject(R.id.iv_trunpai) ImageView iv_trunpai;
    @ViewInject(R.id.ll_steps) LinearLayout ll_steps;
    @ViewInject(R.id.tv_project_name) TextView tv_project_name;
    @ViewInject(R.id.tv_install_name) TextView tv_install_name;
    @ViewInject(R.id.tv_plan_time) TextView tv_plan_time;
    @ViewInject(R.id.tv_project_remark) TextView tv_project_remark;
    @ViewInject(R.id.rv_audio) RecyclerView rv_audio;
    @ViewInject(R.id.tv_step_remark) TextView tv_step_remark;
    @ViewInject(R.id.tv_required_time) TextView tv_required_time;
    @ViewInject(R.id.tv_real_time) TextView tv_real_time;
    @ViewInject(R.id.tv_emp_name) TextView tv_emp_name;
    @ViewInject(R.id.file_start) LineTextTitleAndImageIconGridView file_start;
    @ViewInject(R.id.ll_img_start) LinearLayout ll_img_start;
    @ViewInject(R.id.ll_img_end) LinearLayout ll_img_end;
    @ViewInject(R.id.file_end) LineTextTitleAndImageIconGridView file_end;
    @ViewInject(R.id.tv_img_start_remark) TextView tv_img_start_remark;
    @ViewInject(R.id.tv_img_end_remark) TextView tv_img_end_remark;
    /**
     * One request code is used for both launched screens, so onActivityResult handles a result
     * from either in the same way.
     */
    private int TO_STEP_DETAIL=1;
    private int custType=0;
    private int prjType=0;
    /**
     * Index of the selected step: set from the first unfinished step in onCreateView, updated by
     * showPosition, and read by addStepView to place the selection marker.
     */
    private int showStep = 0;
    /**
     * True only when the "ISCLIENTDETAILSHOW" argument equals 2; it hides the dispatch button and
     * blocks handling of steps with status 1.
     */
    boolean isShowCustomerDetail=false;

    /**
     * The player that most recently started; onStop stops it and onDestroy releases it.
     */
    AudioPlayerView CurrAudio;

    /**
     * Has no lasting effect if called before the view is first created, because loadIntent then
     * overwrites the field from the arguments.
     */
    public void setPlanGetNew(PlanGetNew pgn){
        planGetNew=pgn;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built only on the first call, so a recreated view hierarchy reuses the cached
        // view with its strip and header already filled.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // Detaches the view from any parent it already has, because Android refuses to add a
            // view that has a parent to another container.
            ViewGroup p = (ViewGroup) mView.getParent();
            if (p != null) {
                p.removeView(mView);
            }
            // Must run before showProjectDetail, because it is what sets planGetNew.
            loadIntent();
            if (steps != null) {
                // At this point showStep still holds its earlier value (0 at first), so the marker
                // may sit on the wrong step; the showPosition call in onResume moves it.
                addStepView(steps);
                // Selects the first step whose status is not 3. For statuses [3, 3, 2, 1] showStep
                // becomes 2; if every step is 3, showStep keeps its previous value.
                for (int j = 0; j < steps.size(); j++) {
                    if (steps.get(j).status != 3) {
                        showStep = j;
                        break;
                    }
                }
            }
            // The header needs both the plan and the step list; if either is missing, the header
            // labels and audio grid stay empty.
            if (planGetNew != null && steps != null) {
                showProjectDetail();
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so the detail area is refilled and the photo
        // request is sent again for the selected step.
        showPosition(showStep);
    }

    private void loadIntent() {
        // Expects the fragment to have been created with arguments; getArguments returns null
        // otherwise.
        Bundle bundle=getArguments();
        customId=bundle.getLong("CUSTOM_ID");
        custType=bundle.getInt("CUSTOMER_TYPE");
        prjType=bundle.getInt("PRJTYPE");
        planGetNew=(PlanGetNew)bundle.getSerializable("WORKPLAN_PLANGET");
        // A missing "ISCLIENTDETAILSHOW" defaults to 1, which leaves customer-detail mode off.
        if(bundle.getInt("ISCLIENTDETAILSHOW",1)==2){
            isShowCustomerDetail=true;
        }else{
            isShowCustomerDetail=false;
        }
    }

    /**
     * Builds one child view per step, but only while ll_steps is empty; to rebuild, callers must
     * remove the existing children first, as onActivityResult does.
     */
    public void addStepView(final ArrayList<PlanGetNew.PlanStep.Step> Steps) {
        if (ll_steps != null) {
            if (ll_steps.getChildCount() <= 0) {
                int defaultColor=getResources().getColor(R.color.black4_all);
                int red= getResources().getColor(R.color.base_red);
                int blue= getResources().getColor(R.color.daily_type);
                for (int i = 0; i < Steps.size(); i++) {
                    View view = View.inflate(getActivity(), R.layout.item_progress_construction, null);
                    // The child's index is stored as its tag, so a click selects the step at the
                    // same position in steps.
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position=(int)v.getTag();
                            showPosition(position);
                        }
                    });
                    TextView tv_step_status = (TextView) view.findViewById(R.id.tv_step_status);
                    ImageView iv_select_icon=(ImageView)view.findViewById(R.id.iv_select_icon);
                    TextView tv_line_left = (TextView) view.findViewById(R.id.tv_line_left);
                    TextView tv_line_right = (TextView)view.findViewById(R.id.tv_line_right);
                    RoundView rv_circle = (RoundView)view.findViewById(R.id.rv_circle);
                    TextView tv_step_name=(TextView)view.findViewById(R.id.tv_stepName);
                    // The first step has no left connector and the last has no right one, so the
                    // line starts and ends at the outer markers.
                    if (i == 0) {
                        tv_line_left.setVisibility(View.INVISIBLE);
                    }
                    if(i+1==Steps.size()){
                        tv_line_right.setVisibility(View.INVISIBLE);
                    }
                    // Shows the marker only on the step at showStep; showPosition later moves it
                    // without rebuilding the strip.
                    if(i==showStep){
                        iv_select_icon.setVisibility(View.VISIBLE);
                    }
                    tv_step_name.setText(Steps.get(i).name);
                    // Statuses -4, -3, -2 and 2 colour the label, name, ring and left connector
                    // red, and status 3 colours them blue. Statuses -1, 0 and 1 only set the label
                    // text or hide it, so they keep the layout's own colours.
                    switch (Steps.get(i).status) {
                        case -4:
                            tv_step_status.setVisibility(View.VISIBLE);
                            tv_step_status.setText("待验收");//待验收
                            iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                            tv_step_status.setTextColor(red);
                            tv_line_left.setBackgroundColor(red);
                            rv_circle.setmRingColor(red);
                            tv_step_name.setTextColor(red);
                            // The right connector follows the next step: blue if it is finished
                            // (3), red if it has started (2), and otherwise left unchanged; the
                            // last step gets red. For example, status 2 followed by status 3 gives
                            // a blue right connector.
                            if((i+1)<Steps.size()&&Steps.get(i+1)!=null) {
                                if(Steps.get(i+1).status==3){
                                    tv_line_right.setBackgroundColor(blue);
                                }else if(Steps.get(i+1).status==2){
                                    tv_line_right.setBackgroundColor(red);
                                }
                            }else{
                                tv_line_right.setBackgroundColor(red);
                            }
                            break;
                        case -3:
                            //待付款
                            tv_step_status.setVisibility(View.VISIBLE);
                            tv_step_status.setText("待付款");
                            iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                            tv_step_status.setTextColor(red);
                            tv_line_left.setBackgroundColor(red);
                            rv_circle.setmRingColor(red);
                            tv_step_name.setTextColor(red);
                            // The same right-connector rule as for status -4.
                            if((i+1)<Steps.size()&&Steps.get(i+1)!=null) {
                                if(Steps.get(i+1).status==3){
                                    tv_line_right.setBackgroundColor(blue);
                                }else if(Steps.get(i+1).status==2){
                                    tv_line_right.setBackgroundColor(red);
                                }
                            }else{
                                tv_line_right.setBackgroundColor(red);
                            }
                            break;
                        case -2:
                            tv_step_status.setVisibility(View.VISIBLE);
                            tv_step_status.setText("待确认");
                            iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                            tv_step_status.setTextColor(red);
                            tv_line_left.setBackgroundColor(red);
                            rv_circle.setmRingColor(red);
                            tv_step_name.setTextColor(red);
                            // The same right-connector rule as for status -4.
                            if((i+1)<Steps.size()&&Steps.get(i+1)!=null) {
                                if(Steps.get(i+1).status==3){
                                    tv_line_right.setBackgroundColor(blue);
                                }else if(Steps.get(i+1).status==2){
                                    tv_line_right.setBackgroundColor(red);
                                }
                            }else{
                                tv_line_right.setBackgroundColor(red);
                            }
                            break;
                        case -1:
                            tv_step_status.setVisibility(View.VISIBLE);
                            tv_step_status.setText("待派工");//待派工
                            break;
                        case 0:
                            tv_step_status.setVisibility(View.GONE);//无状态
                            break;
                        case 1:
                            tv_step_status.setVisibility(View.VISIBLE);
                            tv_step_status.setText("待开工");//待开工
                            break;
                        case 2:
                            tv_step_status.setVisibility(View.VISIBLE);
                            tv_step_status.setText("已开工");//已开工
                            iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                            tv_step_status.setTextColor(red);
                            tv_line_left.setBackgroundColor(red);
                            rv_circle.setmRingColor(red);
                            tv_step_name.setTextColor(red);
                            // The same right-connector rule as for status -4.
                            if((i+1)<Steps.size()&&Steps.get(i+1)!=null) {
                                if(Steps.get(i+1).status==3){
                                    tv_line_right.setBackgroundColor(blue);
                                }else if(Steps.get(i+1).status==2){
                                    tv_line_right.setBackgroundColor(red);
                                }
                            }else{
                                tv_line_right.setBackgroundColor(red);
                            }
                            break;
                        case 3:
                            tv_step_status.setVisibility(View.VISIBLE);
                            tv_step_status.setText("已完工");//已完工
                            iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
                            tv_step_status.setTextColor(blue);
                            tv_line_left.setBackgroundColor(blue);
                            rv_circle.setmRingColor(blue);
                            tv_step_name.setTextColor(blue);
                            // For a finished step, the right connector is blue before another
                            // finished step and red before a step with status 2, -2 or -3; the
                            // last step gets blue. Before -4, -1, 0 or 1 the connector keeps its
                            // layout colour, so [3, -4] leaves the first right connector
                            // uncoloured.
                            if((i+1)<Steps.size()) {
                                if(Steps.get(i+1).status==3){
                                    tv_line_right.setBackgroundColor(blue);
                                }else if(Steps.get(i+1).status==2||Steps.get(i+1).status==-2||Steps.get(i+1).status==-3){
                                    tv_line_right.setBackgroundColor(red);
                                }
                            }else{
                                tv_line_right.setBackgroundColor(blue);
                            }
                            break;
                        default:
                            tv_step_status.setVisibility(View.GONE);//无状态
                            break;
                    }
                    ll_steps.addView(view);
                }
            }
        }
    }

    /**
     * Ignores positions at or beyond the child count. Otherwise it shows the marker only on the
     * chosen child, fills the detail area for it and records it in showStep.
     */
    public void showPosition(int position) {
        if(ll_steps!=null&&ll_steps.getChildCount()>position){
            for(int j=0;j<ll_steps.getChildCount();j++){
                View v=ll_steps.getChildAt(j);
                ImageView iv=(ImageView)v.findViewById(R.id.iv_select_icon);
                if(position==j){
                    iv.setVisibility(View.VISIBLE);
                    showDetailView(j);
                    showStep=position;
                }else{
                    iv.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    public void showProjectDetail(){
        // An empty install-type name shows a placeholder instead of the name.
        if (planGetNew.installTypeName.length() > 0) {
            tv_install_name.setText("安装工艺：" + planGetNew.installTypeName);
        } else {
            tv_install_name.setText("安装工艺：" + "待定");
        }
        // The plan period is shown only when the start is positive; the end is added only if it is
        // also positive. For example, start > 0 and end 0 gives a single "yyyy-MM-dd" date.
        if (planGetNew.planStartTime > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(ATADateUtils.getStrTime(new Date(planGetNew.planStartTime), "yyyy-MM-dd"));
            if (planGetNew.planEndTime > 0) {
                sb.append("至" + ATADateUtils.getStrTime(new Date(planGetNew.planEndTime), "yyyy-MM-dd"));
            }
            tv_plan_time.setText("合同计划时间：" + sb);
        } else {
            tv_plan_time.setText("合同计划时间：" + "待定");
        }
        tv_project_remark.setText("备注：" + planGetNew.remark);

        // The plan's audio files are laid out two per row.
        rv_audio.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        audioAdapter = new CommonRecycleAdapter<PlanGetNew.Audiofile>(getActivity(), planGetNew.audiofiles,R.layout.item_audio) {
            @Override
            public void convert(ViewHolder holder, PlanGetNew.Audiofile audiofile, int position) {
                final AudioPlayerView audioPlayerView=(AudioPlayerView)holder.getView(R.id.apv_yuyin);
                audioPlayerView.setUrl(audiofile.url);
                audioPlayerView.setOnPlayingListener(new AudioPlayerView.OnPlayingListener() {
                    @Override
                    public void startPlaying(AudioPlayerView view) {
                        // only one recording plays at a time
                        if(CurrAudio!=null){
                            // A second start on the player that is already current does not stop
                            // it.
                            if(CurrAudio!=view){
                                CurrAudio.stop();
                            }
                        }
                        // The newest player becomes current, so onStop and onDestroy act on it.
                        CurrAudio=view;
                    }
                });
            }
        };
        rv_audio.setAdapter(audioAdapter);
    }

    public void showDetailView(final int position) {
        // Out-of-range positions leave the detail area unchanged.
        if(position<steps.size()){
            tv_project_name.setText(steps.get(position).name);
            // A missing side of the range is shown as "--". For example, a start date with endDate
            // 0 gives "yyyy-MM-dd至 --", and when both are 0 a placeholder replaces the whole
            // range.
            if (steps.get(position).startDate > 0||steps.get(position).endDate>0) {
                StringBuilder sb=new StringBuilder();
                if(steps.get(position).startDate > 0){
                    sb.append(ATADateUtils.getStrTime(new Date(steps.get(position).startDate), "yyyy-MM-dd"));
                }else{
                    sb.append("-- ");
                }
                if(steps.get(position).endDate>0) {
                    sb.append("至" + ATADateUtils.getStrTime(new Date(steps.get(position).endDate), "yyyy-MM-dd"));
                }else{
                    sb.append("至 --");
                }
                tv_required_time.setText("要求时间：" + sb);
            }else{
                tv_required_time.setText("要求时间：待定");
            }
            // The actual construction dates follow the same rule as the required dates above.
            if (steps.get(position).realStartDate > 0||steps.get(position).realEndDate> 0) {
                StringBuilder sb=new StringBuilder();
                if(steps.get(position).realStartDate > 0){
                    sb.append(ATADateUtils.getStrTime(new Date(steps.get(position).realStartDate), "yyyy-MM-dd"));
                }else{
                    sb.append("-- ");
                }
                if(steps.get(position).realEndDate>0) {
                    sb.append("至" + ATADateUtils.getStrTime(new Date(steps.get(position).realEndDate), "yyyy-MM-dd"));
                }else{
                    sb.append("至 --");
                }
                tv_real_time.setText("施工时间：" + sb);
            }else{
                tv_real_time.setText("施工时间：待定");
            }
            tv_emp_name.setText("负责人：" + steps.get(position).empName);

            tv_step_remark.setText("备注：" + steps.get(position).remark);
            // The dispatch button needs all three: the step allows turning, customer-detail mode
            // is off, and the inherited rights object grants "P26"; otherwise it is hidden.
            if (steps.get(position).canTurn&&!isShowCustomerDetail) {
                if (ddzApplication.getDdzRight().checkRight("P26")) {
                    iv_trunpai.setVisibility(View.VISIBLE);
                    iv_trunpai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), DispatchTurnActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("WORKPLAN_REMARK", steps.get(position).remark);
                            intent.putExtra("WORKPLAN_STYPEID", steps.get(position).id);
                            intent.putExtra("WORKPLAN_STYPENAME", steps.get(position).name);
                            intent.putExtra("WORKPLAN_STARTTIME", steps.get(position).startDate);
                            intent.putExtra("WORKPLAN_ENDTIME", steps.get(position).endDate);
                            // Starting from the fragment sends the result back to this fragment's
                            // onActivityResult with TO_STEP_DETAIL.
                            ProjectTypeFragment.this.startActivityForResult(intent,TO_STEP_DETAIL);
                        }
                    });
                } else {
                    iv_trunpai.setVisibility(View.GONE);
                }
            } else {
                iv_trunpai.setVisibility(View.GONE);
            }

            // Steps that do not need handling always hide the handle button; otherwise the status
            // decides, and status 1 shows it only if the step can be turned.
            if(steps.get(position).needHandle){
                switch (steps.get(position).status){
                    case -4:
                        iv_insert.setVisibility(View.VISIBLE);//待验收
                        break;
                    case -3:
                        iv_insert.setVisibility(View.VISIBLE);//待付款
                        break;
                    case -2:
                        iv_insert.setVisibility(View.VISIBLE);//待确认
                        break;
                    case -1:
                        iv_insert.setVisibility(View.INVISIBLE);//待派工
                        break;
                    case 0:
                        iv_insert.setVisibility(View.INVISIBLE);//无状态
                        break;
                    case 1:
                        //待开工
                        if(steps.get(position).canTurn) {
                            iv_insert.setVisibility(View.VISIBLE);
                        }else{
                            iv_insert.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 2:
                        iv_insert.setVisibility(View.VISIBLE);//已开工
                        break;
                    case 3:
                        iv_insert.setVisibility(View.VISIBLE);//已完工
                        break;
                    default:
                        iv_insert.setVisibility(View.INVISIBLE);
                        break;
                }

                // Status 0 gets no click listener. Status 1 gets one only outside customer-detail
                // mode and is hidden inside it; every other status always gets one.
                if (steps.get(position).status != 0) {
                    if (steps.get(position).status == 1) {
                        if(!isShowCustomerDetail){
                            iv_insert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The step is read at click time, so after a reload replaces
                                    // steps, the click uses the new list at the same index.
                                    PlanGetNew.PlanStep.Step s = steps.get(position);
                                    Intent intent = new Intent(getActivity(), WorkPlanStepDetailActivity.class);
                                    intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", s);
                                    intent.putExtra("CUSTOMER_TYPE", custType);//客户类型
                                    intent.putExtra("ISCLIENTDETAILSHOW",isShowCustomerDetail?2:1);
                                    // Both launch paths pass the same extras and request code, so
                                    // the result is handled by the same reload.
                                    startActivityForResult(intent,TO_STEP_DETAIL);
                                }
                            });
                        }else{
                            iv_insert.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        iv_insert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PlanGetNew.PlanStep.Step s = steps.get(position);
                                Intent intent = new Intent(getActivity(), WorkPlanStepDetailActivity.class);
                                intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", s);
                                intent.putExtra("CUSTOMER_TYPE", custType);//客户类型
                                intent.putExtra("ISCLIENTDETAILSHOW",isShowCustomerDetail?2:1);
                                startActivityForResult(intent,TO_STEP_DETAIL);
                            }
                        });
                    }
                }

            }else{
                iv_insert.setVisibility(View.INVISIBLE);
            }

            // The request identifies the account with the inherited cache's encrypted id and the
            // step by its id.
            PlanstepGetdetailSend planstepGetdetailSend = new PlanstepGetdetailSend();
            planstepGetdetailSend.userId = ddzCache.getAccountEncryId();
            planstepGetdetailSend.planStepId = steps.get(position).id;
            String sendString = planstepGetdetailSend.getJsonString();
            // The call returns before the response arrives; the photo areas and remarks are
            // updated only in onSuccess, after the text fields above are already set.
            DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/planstep/getdetail", sendString, new IGetJason() {
                @Override
                public void onSuccess(String s) {
                    Gson gson=new Gson();
                    PlanstepGetdetail planstepGetdetail=gson.fromJson(s,PlanstepGetdetail.class);
                    // A response code of 0 means success; any other code only shows a toast and
                    // leaves the photo areas as they were.
                    if(planstepGetdetail.rc==0){
                        // Photos are grouped by type in the response; the nested loop flattens
                        // every group into one list in response order, with no tag on any image.
                        ArrayList<ImageIcon> startPhotos=new ArrayList<>();
                        for(int j=0;j<planstepGetdetail.planStep.startPhotos.size();j++){
                            PlanstepGetdetail.PlanStep.StartPhoto temp=planstepGetdetail.planStep.startPhotos.get(j);
                            for(int k=0;k<temp.typePhotos.size();k++){
                                ImageIcon image=new ImageIcon();
                                image.id=temp.typePhotos.get(k).id;
                                image.url=temp.typePhotos.get(k).url;
                                image.smallUrl=temp.typePhotos.get(k).smallurl;
                                image.tag=null;
                                image.ext=temp.typePhotos.get(k).ext;
                                startPhotos.add(image);
                            }
                        }
                        // The start-photo section is shown only when at least one photo exists
                        // across all groups; refreshGridView is called before the new images are
                        // added.
                        if (startPhotos.size() > 0) {
                            file_start.refreshGridView();
                            file_start.showTitle(false);
                            file_start.addImages(startPhotos, false,false);
                            ll_img_start.setVisibility(View.VISIBLE);
                        } else {
                            ll_img_start.setVisibility(View.GONE);
                        }
                        // The start remark row appears only for a non-empty remark.
                        if(planstepGetdetail.planStep.startRemark.length()>0){
                            tv_img_start_remark.setText("开工备注："+planstepGetdetail.planStep.startRemark);
                            tv_img_start_remark.setVisibility(View.VISIBLE);
                        }else{
                            tv_img_start_remark.setVisibility(View.GONE);
                        }

                        // End photos are flattened and shown the same way as the start photos.
                        ArrayList<ImageIcon> endPhotos=new ArrayList<>();
                        for(int j=0;j<planstepGetdetail.planStep.endPhotos.size();j++){
                            PlanstepGetdetail.PlanStep.EndPhoto temp=planstepGetdetail.planStep.endPhotos.get(j);
                            for(int k=0;k<temp.typePhotos.size();k++){
                                ImageIcon image=new ImageIcon();
                                image.id=temp.typePhotos.get(k).id;
                                image.url=temp.typePhotos.get(k).url;
                                image.smallUrl=temp.typePhotos.get(k).smallurl;
                                image.tag=null;
                                image.ext=temp.typePhotos.get(k).ext;
                                endPhotos.add(image);
                            }
                        }
                        if (endPhotos.size() > 0) {
                            file_end.refreshGridView();
                            file_end.showTitle(false);
                            file_end.addImages(endPhotos, false,false);
                            ll_img_end.setVisibility(View.VISIBLE);
                        } else {
                            ll_img_end.setVisibility(View.GONE);
                        }

                        // The end remark row appears only for a non-empty remark.
                        if(planstepGetdetail.planStep.endRemark.length()>0){
                            tv_img_end_remark.setText("完工备注："+planstepGetdetail.planStep.endRemark);
                            tv_img_end_remark.setVisibility(View.VISIBLE);
                        }else{
                            tv_img_end_remark.setVisibility(View.GONE);
                        }

                    }else{
                        Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(planGetNew),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Must be called before the view is created for the strip to appear; the reload in
     * onActivityResult also calls it to swap in fresh data.
     */
    public void setSteps(PlanGetNew.PlanStep step){
        planStep=step;
        steps=step.steps;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the data unchanged.
        if (requestCode == TO_STEP_DETAIL && resultCode == Activity.RESULT_OK) {
            PlanGetSend planGetSend = new PlanGetSend();
            planGetSend.userId = ddzCache.getAccountEncryId();
            planGetSend.custId = customId;
            planGetSend.prjType=prjType;
            String sendString = planGetSend.getJsonString();
            // Reloads the whole plan for this customer and project type, then picks out this
            // fragment's group from the response.
            DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/plan/getnew", sendString, new IGetJason() {
                @Override
                public void onSuccess(String s) {
                    Gson gson = new Gson();
                    PlanGetNew pgn = gson.fromJson(s, PlanGetNew.class);
                    if (pgn.rc == 0) {
                        if (pgn.planSteps != null && pgn.planSteps.size() > 0) {
                            for (int i = 0; i < pgn.planSteps.size(); i++) {
                                // Groups are matched by typeName against the current group; each
                                // match rebuilds the strip from the fresh steps.
                                if (pgn.planSteps.get(i).typeName.equals(planStep.typeName)) {
                                    setSteps(pgn.planSteps.get(i));
                                    // The strip must be cleared first, because addStepView does
                                    // nothing while ll_steps has children.
                                    ll_steps.removeAllViews();
                                    addStepView(steps);
                                    PlanGetNew.PlanStep planstep=pgn.planSteps.get(i);
                                    if(planstep.steps!=null){
                                        // Progress is the share of finished steps as a whole
                                        // percent, rounded down by integer division: 2 of 5
                                        // finished gives 200 / 5 = 40, and 1 of 3 gives 33. With
                                        // no steps, the progress from the response is kept.
                                        int pSize=planstep.steps.size();
                                        int finishCount=0;
                                        for(int j=0;j<pSize;j++){
                                            if(planstep.steps.get(j).status==3){
                                                finishCount++;
                                            }
                                        }
                                        if(pSize!=0){
                                            planstep.progress=(finishCount*100)/pSize;
                                        }
                                    }
                                    ((ProgressConstructionActivity)getActivity()).refreshRoundProgress(i,planstep.progress);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(pgn), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the current recording when the fragment is no longer visible.
        if(CurrAudio!=null){
            CurrAudio.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last current player when the fragment is destroyed.
        if(CurrAudio!=null){
            CurrAudio.release();
        }
    }
}
