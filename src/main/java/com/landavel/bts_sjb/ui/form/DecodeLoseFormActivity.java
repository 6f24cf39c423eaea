/*
 * Lets the user record a lost order for a home decoration or an engineering project and post it to
 * the enterprise server. initIntent reads the id and the FROM source, requests the matching detail
 * record to fill the read-only rows, and adjusts which rows are visible. The user enters a reason
 * and an optional competitor brand and distributor, and picks a date through the time row. The
 * title bar's save button validates these and sends them as a ProjectLossSend. A server rc of 0
 * sets RESULT_OK and finishes; any other rc shows the message derived from the response.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProjectLossSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 解码工程-丢单单据
 **/
public class DecodeLoseFormActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_name)
    LineShowCommonATAView lscav_name;

    @ViewInject(R.id.lscav_linkman)
    LineShowCommonATAView lscav_linkman;

    @ViewInject(R.id.lscav_linkmanaddr)
    LineShowCommonATAView lscav_linkmanaddr;

    @ViewInject(R.id.lscav_addr)
    LineShowCommonATAView lscav_addr;

    @ViewInject(R.id.lscav_linkphone)
    LineShowCommonATAView lscav_linkphone;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.et_reason)
    EditText et_reason;

    @ViewInject(R.id.lecav_industry_bland)
    LineEditCommonATAView lecav_industry_bland;

    @ViewInject(R.id.lecav_industry)
    LineEditCommonATAView lecav_industry;

    /**
     * Millisecond timestamp of the chosen loss date; 0 means no date is chosen and blocks saving.
     */
    private long loseTime = 0;
    private long id;             //家居公装id 或 工程id
    private int from;            //0代表家居公装，其他为工程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the form opens, even though it contains text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_decode_loseform);
        x.view().inject(this);

        // Runs after injection because it changes row titles and visibility and starts a request
        // whose callback writes to these views.
        initIntent();

        initView();
    }

    private void initView() {

        // Prefixes the title with an orange asterisk to mark the date as required.
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"
                + "丢单时间"));

        setTitleBarText("客户丢单");

        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
    }

    private void doSave() {

        // The reason is checked before the date, so when both are missing only the reason prompt
        // shows.
        if (TextUtils.isEmpty(et_reason.getText())) {
            Toast.makeText(this, "请输入丢单原因", Toast.LENGTH_SHORT).show();
            return;
        }

        if (loseTime == 0) {
            Toast.makeText(this, "请先选择丢单时间", Toast.LENGTH_SHORT).show();
            return;
        }

        ProjectLossSend projectLossSend = new ProjectLossSend();

        // The request carries the encrypted account id, the project id and the FROM value as
        // decoration type, matching the engineering detail request.
        projectLossSend.userId = ddzCache.getAccountEncryId();

        projectLossSend.projectId = id;

        projectLossSend.decorationeType = from;

        // Competitor brand and distributor are sent as entered with no check, so they may be
        // empty.
        projectLossSend.robbingBrand = lecav_industry_bland.getEt_ContentForStr();

        projectLossSend.robbingDistributor = lecav_industry.getEt_ContentForStr();


        projectLossSend.lossReason = et_reason.getText().toString();

        projectLossSend.lossTime = loseTime;


        String jsonStr = projectLossSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/projectloss",
                jsonStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resulet) {
                        Gson gson = new Gson();
                        OnlyRc onlyRc = gson.fromJson(resulet, OnlyRc.class);

                        // rc 0 is success; the calling customer operation screen treats this
                        // RESULT_OK as its signal to close as well.
                        if (onlyRc.rc == 0) {

                            Toast.makeText(DecodeLoseFormActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                            setResult(Activity.RESULT_OK);

                            finish();
                        } else {
                            // A nonzero rc leaves the form open with its input intact, so the user
                            // can save again.
                            Toast.makeText(DecodeLoseFormActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Event(R.id.lscav_time)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_time:
                // Opens a date picker; the row shows the picked date as yyyy-MM-dd and loseTime
                // stores its millisecond value.
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            lscav_time.setTv_content(ATADateUtils.getStrTime(date,
                                    "yyyy-MM-dd"));
                            loseTime = date.getTime();

                        } else {
                            // A null date clears the row and resets loseTime to 0, so saving asks
                            // for a date again.
                            lscav_time.setTv_content("");
                            loseTime = 0;
                        }
                    }
                });
                break;
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        this.id = intent.getLongExtra("DEPART_ID", -1);
        this.from = intent.getIntExtra("FROM", -1);

        // from 0 means home decoration: the linkman and phone rows are relabelled as customer name
        // and phone number, and the name and address rows are hidden. Any other value, including
        // the default -1, is treated as an engineering project and hides the linkman address row
        // instead.
        if (from == 0) {
            getHomeDetail();
            lscav_linkman.setTv_title("客户名称");
            lscav_linkphone.setTv_title("电话号码");
            lscav_name.setVisibility(View.GONE);
            lscav_addr.setVisibility(View.GONE);

        } else {
            getOtherDetail();
            lscav_linkmanaddr.setVisibility(View.GONE);
        }
    }

    /**
     * Requests engineering project details with the user, id and FROM value, and on rc 0 fills the
     * name, address, contact and phone rows from the returned detail; any other rc shows the
     * server message and leaves the rows empty.
     */
    private void getOtherDetail() {
        ProgrameeInfoSend ps = new ProgrameeInfoSend();
        ps.userId = ddzCache.getAccountEncryId();
        ps.projectId = id;
        ps.decorationeType = from;

        String js = ps.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/programmeinfo",
                js,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        ProgrameeInfo pi = gson.fromJson(result, ProgrameeInfo.class);
                        if (pi.rc == 0) {
                            lscav_name.setTv_content(pi.detail.name);
                            lscav_addr.setTv_content(pi.detail.addr);
                            lscav_linkman.setTv_content(pi.detail.linkName);
                            lscav_linkphone.setTv_content(pi.detail.tellNo);

                        } else {
                            Toast.makeText(DecodeLoseFormActivity.this, DDZResponseUtils.GetReCode(pi), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests home decoration details with only the id and user, no type. On rc 0 it puts the
     * name into the relabelled customer row, the phone into the phone row and the address into the
     * linkman address row, which is the only address row left visible on this path.
     */
    private void getHomeDetail() {
        DecorationInfoSend ds = new DecorationInfoSend();
        ds.projectId = id;
        ds.userId = ddzCache.getAccountEncryId();
        String js = ds.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/decorationeinfo",
                js,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        DecorationInfo di = gson.fromJson(result, DecorationInfo.class);

                        if (di.rc == 0) {
                            lscav_linkman.setTv_content(di.detail.name);
                            lscav_linkphone.setTv_content(di.detail.tellNo);
                            lscav_linkmanaddr.setTv_content(di.detail.addr);
                        } else {
                            Toast.makeText(DecodeLoseFormActivity.this, DDZResponseUtils.GetReCode(di), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

}
