/*
 * Collects a start date for a work plan, asks the server to generate the plan, and hands the
 * result on to WorkPlanAddActivity. The custom and template ids come in through the launching
 * Intent, a date picker fills startTime, and the title bar's right button checks both before
 * posting to "/plan/generate". On a zero result code it opens the add screen with the generated
 * plan and the same two ids and closes itself; any other code only shows a toast.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PlanGenerate;
import com.landavel.bts_sjb.business.jasondata.PlanGenerateSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 开工时间
 */
public class WorkPlanStartDtActivity extends DDZTitleActivity {

    /**
     * Boxed Long fields that are set from getLongExtra, so an absent extra becomes 0 rather than
     * null.
     */
    Long customId;
    Long templateId;
    /**
     * Milliseconds of the chosen date; 0 means no date has been picked yet, which the submit check
     * relies on.
     */
    long startTime=0;

    @ViewInject(R.id.tv_starttime)
    TextView tv_starttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan_start_dt);
        // The view must be injected before loadView, because the click handler and tv_starttime
        // depend on the xUtils bindings.
        org.xutils.x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent(){
        Intent intent=getIntent();
        customId=intent.getLongExtra("CUSTOM_ID",0);
        templateId=intent.getLongExtra("WORKPLAN_TEMPLATEID",0);
    }

    private void loadView(){
        setTitleBarText("开工日期");
        setTitleBarRightText("完成", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The request is only rejected when both ids are missing; one non-zero id is
                // enough to pass.
                if(customId==0&&templateId==0){
                    Toast.makeText(WorkPlanStartDtActivity.this,"数据源异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(startTime==0){
                    Toast.makeText(WorkPlanStartDtActivity.this,"请选择时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                getPlanGenerate();
            }
        });
    }

    private void loadEvent(){

    }

    @Event(R.id.tv_starttime)
    private void OnClick(View v){
        if(v.getId()==R.id.tv_starttime){
            inputStarttime();
        }
    }

    private void inputStarttime(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The picker opens on today's date, and DatePickerDialog takes a zero-based month just as
        // Calendar does.
        new DatePickerDialog(this, onDateSetListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The Calendar starts at the current moment and only its date fields are replaced, so
            // startTime keeps the current time of day rather than midnight.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_starttime.setText(ATADateUtils.getStrTime(c.getTime(),"yyyy-MM-dd"));
            startTime=c.getTimeInMillis();
        }
    };

    private void getPlanGenerate(){
        PlanGenerateSend planGenerateSend=new PlanGenerateSend();
        // customId is not part of the request; it is only passed on to the next screen.
        planGenerateSend.userId=ddzCache.getAccountEncryId();
        planGenerateSend.templateId=templateId;
        planGenerateSend.startDate=startTime;
        String js=planGenerateSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/plan/generate", js, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PlanGenerate planGenerate = new Gson().fromJson(json, PlanGenerate.class);
                if (planGenerate.rc == 0) {
                    Intent intent=new Intent(WorkPlanStartDtActivity.this,WorkPlanAddActivity.class);
                    intent.putExtra("WORKPLAN_PLANGENERATE",planGenerate);
                    intent.putExtra("WORKPLAN_TEMPLATEID",templateId);
                    intent.putExtra("CUSTOM_ID",customId);
                    startActivity(intent);
                    // finish removes this screen, so Back from the add screen skips the date step.
                    finish();
                } else {
                    Toast.makeText(WorkPlanStartDtActivity.this, DDZResponseUtils.GetReCode(planGenerate), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
