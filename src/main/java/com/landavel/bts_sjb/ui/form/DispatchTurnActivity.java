/*
 * Lets the user reassign one work-plan step of a customer to other people, with dates, a remark
 * and a transfer-all flag. loadIntent copies the launching extras into fields and into the shared
 * request object prjDispatchTurnSend, and the date pickers, remark box and checkbox later
 * overwrite parts of that same object. The portrait grid is backed by lstPortraitInfo, which holds
 * the chosen people followed by one isAdd placeholder cell; tapping that cell opens
 * SelectWorkerActivity, and onActivityResult rebuilds the list. doSubmit turns the non-placeholder
 * entries into ids, posts the request to /prj/dispatchturn, and closes with RESULT_OK when the
 * reply's rc is 0.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.bean.ProjectManager;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts_sjb.business.jasondata.PrjDispatchTurn;
import com.landavel.bts_sjb.business.jasondata.PrjDispatchTurnSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.DispatchPaiRadioView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 改派详情
 */
public class DispatchTurnActivity extends DDZTitleActivity {

    /**
     * Single request object filled in stages: ids, step and dates from the intent, new dates from
     * the pickers, then remark, managers and transfer flag at submit.
     */
    private PrjDispatchTurnSend prjDispatchTurnSend=new PrjDispatchTurnSend();

    @ViewInject(R.id.lscav_starttime)
    LineShowCommonATAView lscav_starttime;

    @ViewInject(R.id.lscav_endtime)
    LineShowCommonATAView lscav_endtime;

    @ViewInject(R.id.rl_radio)
    RelativeLayout rl_radio;

    @ViewInject(R.id.iv_radio)
    CheckBox iv_radio;

    @ViewInject(R.id.tv_managertitle)
    TextView tv_managertitle;

    @ViewInject(R.id.tv_planstypename)
    TextView tv_planstypename;

    @ViewInject(R.id.ll_managers)
    LinearLayout ll_managers;

    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;

    ArrayList<DispatchPaiRadioView> lineManagerViews=new ArrayList<>();
    /**
     * Rebuilt from the portrait grid on each submit.
     */
    ArrayList<Long> selectManagerIds=new ArrayList<>();
    ArrayList<ProjectManager> projectManagers=new ArrayList<>();
    /**
     * Backs the portrait grid; it is handed to the picker and read by doSubmit, and entries with
     * isAdd set are the add button rather than people.
     */
    ArrayList<PortraitInfo> lstPortraitInfo=new ArrayList<>();

    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    /**
     * Request code that ties the picker launch in the grid click handler to the branch in
     * onActivityResult.
     */
    final private int SELECT_WORKER=100;

    private long startTime;
    private long endTime;
    private long customId;
    private String remark;
    private long planstypeId;
    private String planName;
    /**
     * Mirrors the checkbox state through its change listener and is sent as isTransfer.
     */
    private  boolean turnAll=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on open, even though the remark field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_dispatch_turn);
        // Injection must come before loadIntent, which writes into et_remark, and before loadView
        // and loadEvent, which use the injected views.
        x.view().inject(this);

        loadIntent();
        loadInfo();
        loadView();
        loadEvent();
    }




    private void loadInfo() {
    }

    private void loadView() {
        // A value of -1 is the loadIntent default for a missing extra, so that field is left empty
        // instead of showing a 1970 date.
        if(startTime!=-1) {
            lscav_starttime.setTime(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd"));
        }
        if(endTime!=-1){
            lscav_endtime.setTv_content(ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd"));
        }

        setTitleBarText("改派详情");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        tv_planstypename.setText("改派步骤："+planName);


        // The placeholder is appended after any real entries so the add button renders as the last
        // grid cell.
        PortraitInfo portraitInfo=new PortraitInfo();
        portraitInfo.isAdd=true;
        lstPortraitInfo.add(portraitInfo);
        portraitInfoCommonATAAdapter =new CommonATAAdapter<PortraitInfo>(this,lstPortraitInfo,R.layout.item_image_name) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo item, int position) {
                // Placeholder cell: shows the add icon with blank name labels and opens the picker
                // on tap.
                if(item.isAdd){
                    ImageView imageView=(ImageView) holder.getView(R.id.iv_portrait);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));

                    holder.setText(R.id.tv_name,"");
                    holder.setText(R.id.tv_name_short,"");
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //去掉添加按钮项
                            for (int i = 0; i < lstPortraitInfo.size(); i++) {
                                if(lstPortraitInfo.get(i).isAdd){
                                    lstPortraitInfo.remove(i);
                                }
                            }
                            // The placeholder has just been removed, so the picker gets only real
                            // people as the current selection; onActivityResult puts the
                            // placeholder back whether the user confirms or cancels.
                            Intent intent=new Intent(DispatchTurnActivity.this,SelectWorkerActivity.class);
                            intent.putExtra("MANAGER_TYPE",5);
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",lstPortraitInfo);
                            intent.putExtra("FRAGMENT_TITLE","选择转派");
                            startActivityForResult(intent,SELECT_WORKER);
                        }
                    });
                }else {
                    ImageView imageView=(ImageView) holder.getView(R.id.iv_portrait);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_selector));

                    // Grid cells are recycled by the adapter, so a cell that last showed the
                    // placeholder would otherwise keep opening the picker.
                    holder.getConvertView().setOnClickListener(null);
                    holder.setText(R.id.tv_name,item.name);
                    // Names longer than three characters show only their last three in the short
                    // label, e.g. "abcde" shows "cde"; shorter or null names are shown as they
                    // are.
                    if(item.name!=null&&item.name.length()>3) {
                        holder.setText(R.id.tv_name_short, item.name.substring(item.name.length() - 3));
                    }else {
                        holder.setText(R.id.tv_name_short, item.name);
                    }
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
    }

    private void loadEvent() {
        lscav_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputStarttime();
            }
        });

        lscav_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEndtime();
            }
        });

        rl_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flips the checkbox; setChecked fires the change listener below, which is
                // what updates turnAll.
                iv_radio.setChecked(!turnAll);
            }
        });

        iv_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                turnAll=isChecked;
            }
        });

    }

    private void doSubmit() {
        // Clearing first keeps ids from an earlier failed submit from being sent twice.
        selectManagerIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if(!lstPortraitInfo.get(i).isAdd) {
                selectManagerIds.add(lstPortraitInfo.get(i).id);
            }
        }
        // With only the placeholder in the grid no id is collected, so a toast is shown and no
        // request is sent.
        if(selectManagerIds.size()<=0){
            Toast.makeText(this,"您还没有指派项目经理",Toast.LENGTH_SHORT).show();
        }else {
            // Step, customer and dates are already in the request; these fields complete it, and
            // the remark taken from the text box replaces the one copied from the intent.
            prjDispatchTurnSend.userId=ddzCache.getAccountEncryId();
            prjDispatchTurnSend.remark=et_remark.getText().toString();
            prjDispatchTurnSend.managerIds=selectManagerIds;
            prjDispatchTurnSend.isTransfer=turnAll;
            String data=prjDispatchTurnSend.getJsonString();

            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prj/dispatchturn", data, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    PrjDispatchTurn prjDispatchTurn=new Gson().fromJson(result, PrjDispatchTurn.class);
                    // Only rc 0 sets the result and finishes; any other code leaves the screen
                    // open with its current input.
                    if(prjDispatchTurn.rc==0){
                        setResult(Activity.RESULT_OK);
                        finish();
                        Toast.makeText(DispatchTurnActivity.this,"改派成功",Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
    }

    private void loadIntent() {
        Intent intent=getIntent();
        if(intent!=null){
            // Each long extra defaults to -1 when absent, and that value is copied into the
            // request as it is.
            customId=intent.getLongExtra("CUSTOM_ID",-1);
            prjDispatchTurnSend.custId=customId;

            planstypeId=intent.getLongExtra("WORKPLAN_STYPEID",-1);
            prjDispatchTurnSend.planStepId=planstypeId;

            planName=intent.getStringExtra("WORKPLAN_STYPENAME");

            startTime=intent.getLongExtra("WORKPLAN_STARTTIME",-1);
            prjDispatchTurnSend.startTime=startTime;

            endTime=intent.getLongExtra("WORKPLAN_ENDTIME",-1);
            prjDispatchTurnSend.endTime=endTime;

            remark=intent.getStringExtra("WORKPLAN_REMARK");
            prjDispatchTurnSend.remark=remark;
            // Pre-fills the remark box so the user edits the existing remark rather than starting
            // blank.
            et_remark.setText(remark);

        }
    }


    private void inputStarttime() {
        Calendar currentTime=Calendar.getInstance();
        // The dialog always opens on today's date, not on the start date already shown.
        currentTime.setTime(new Date());
        new DatePickerDialog(this, onStartTimeDateSetListener, currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DAY_OF_MONTH)).show();
    }
    DatePickerDialog.OnDateSetListener onStartTimeDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar=Calendar.getInstance();
            // Calendar and DatePicker both count months from 0, so monthOfYear is passed straight
            // through; hour, minute and second are set to zero.
            calendar.set(year, monthOfYear, dayOfMonth,0,0,0);
            lscav_starttime.setTv_content(ATADateUtils.getStrTime(calendar.getTime(), "yyyy-MM-dd"));
            startTime=ATADateUtils.getDateStartLongs(calendar);
            // Only the request and the label change here; the date is not checked against the end
            // date.
            prjDispatchTurnSend.startTime=startTime;
        }
    };

    private void inputEndtime() {
        Calendar currentTime=Calendar.getInstance();
        currentTime.setTime(new Date());
        new DatePickerDialog(this, onEndTimeDateSetListener, currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DAY_OF_MONTH)).show();
    }
    DatePickerDialog.OnDateSetListener onEndTimeDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar=Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth,0,0,0);
            lscav_endtime.setTv_content(ATADateUtils.getStrTime(calendar.getTime(), "yyyy-MM-dd"));
            // Mirrors the start-date listener but updates the end label and endTime.
            endTime=ATADateUtils.getDateStartLongs(calendar);
            prjDispatchTurnSend.endTime=endTime;
        }
    };

    private void getBasedataGetrolemanManager(){
        BasedataGetrolemanSend basedataGetrolemanSend=new BasedataGetrolemanSend();
        basedataGetrolemanSend.userId=ddzCache.getAccountEncryId();
        basedataGetrolemanSend.type=5;
        String data=basedataGetrolemanSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetroleman basedataGetroleman=new Gson().fromJson(result, BasedataGetroleman.class);
                if(basedataGetroleman.rc==0){
                    showManagerInfo(basedataGetroleman);
                }else {
                    Toast.makeText(DispatchTurnActivity.this, DDZResponseUtils.GetReCode(basedataGetroleman),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showManagerInfo(BasedataGetroleman basedataGetroleman) {
        ll_managers.removeAllViews();
        lineManagerViews.clear();

        final ArrayList<BasedataGetroleman.Employ> employs=basedataGetroleman.employs;
        for (int i = 0; i < employs.size(); i++) {
            final ProjectManager projectManager=new ProjectManager();
            final DispatchPaiRadioView lineSimpleRadioView=new DispatchPaiRadioView(this);
            lineSimpleRadioView.setTag(employs.get(i).id);
            projectManager.id=employs.get(i).id;
            projectManager.name=employs.get(i).name;
            lineSimpleRadioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lineSimpleRadioView.changeSelectRadio();
                    if(lineSimpleRadioView.isBolSelected()){
                        selectManagerIds.add((Long)lineSimpleRadioView.getTag());
                        projectManagers.add(projectManager);
                    }else {
                        selectManagerIds.remove(lineSimpleRadioView.getTag());
                        projectManagers.remove(projectManager);
                    }
                }
            });


            tv_managertitle.setText("选择项目经理("+employs.size()+")");
            lineSimpleRadioView.setSources(employs.get(i),false);
            lineManagerViews.add(lineSimpleRadioView);
            ll_managers.addView(lineSimpleRadioView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled picker keeps the previous list and gets the placeholder back.
        if(resultCode==Activity.RESULT_OK&&requestCode==SELECT_WORKER) {

            lstPortraitInfo.clear();
            // The picker's list under "PARCELABLE" replaces the old selection, then the
            // placeholder is appended, e.g. returning A and B gives A, B, add.
            ArrayList<PortraitInfo> selectPortrait=data.getParcelableArrayListExtra("PARCELABLE");
            lstPortraitInfo.addAll(selectPortrait);
            PortraitInfo portraitInfo=new PortraitInfo();
            portraitInfo.isAdd=true;
            lstPortraitInfo.add(portraitInfo);
            portraitInfoCommonATAAdapter.notifyDataSetChanged();

        }else if(requestCode==SELECT_WORKER){
            // Restores the placeholder that the grid click removed before launching the picker, so
            // the add button comes back.
            PortraitInfo portraitInfo=new PortraitInfo();
            portraitInfo.isAdd=true;
            lstPortraitInfo.add(portraitInfo);
            portraitInfoCommonATAAdapter.notifyDataSetChanged();
        }

    }
}
