/*
 * Screen for creating or editing a score entry, with a rule, a rule detail that sets the allowed
 * score range, a date, a reason and image attachments. A nonzero "ID" extra loads the existing
 * entry from /score/detail, and a missing extra starts an empty form. The submit button validates
 * the fields and then runs a fixed chain: getFunctionFlow asks /audit/getfunctionflows for
 * approval flows, uploadFile sends only new local images, and doSubmit posts everything to
 * /score/edit. When more than one flow exists, the chain pauses while FunctionFlowListActivity is
 * open and resumes in onActivityResult. The fields ruleId, ruleDetailId, getDate,
 * minScore/maxScore, flowId and fileIds carry state between these steps.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.IntegralDetail;
import com.landavel.bts_sjb.business.jasondata.IntegralDetailSend;
import com.landavel.bts_sjb.business.jasondata.IntegralEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddIntegralActivity extends DDZTitleActivity  {

    /**
     * 0 means a new entry. Any other value triggers getDetail and is sent back as score.id, so the
     * server edits that entry.
     */
    private long id; //列表进界面传过来的id
    /**
     * Null until a rule is chosen or loaded. Submit and the detail picker both refuse to proceed
     * while it is null.
     */
    private Long ruleId;    //规则名称id
    private Long ruleDetailId;    //细则id
    /**
     * Milliseconds value, as it is passed to new Date(...) when loaded. It stays null until a date
     * is picked or loaded.
     */
    private Long getDate; //日期
    /**
     * Stays null when the server reports no flows. It is sent in that state.
     */
    private Long flowId;

    /**
     * Inclusive bounds taken from the selected rule detail. Both are reset to 0 whenever a new
     * rule is picked.
     */
    private float minScore;//输入积分的校验范围
    private float maxScore;

    @ViewInject(R.id.tv_status)
    TextView tv_status;   //审批状态
    @ViewInject(R.id.tv_rule)
    TextView tv_rule;     //规则名称
    @ViewInject(R.id.tv_rule_detail)
    TextView tv_rule_detail;    //规则细则
    @ViewInject(R.id.tv_rule_name)
    TextView tv_rule_name;        //规则名称内容
    @ViewInject(R.id.tv_rule_detail_name)
    TextView tv_rule_detail_name;    //规则细则内容
    @ViewInject(R.id.tv_data_text)
    TextView tv_data_text;      //日期外名称
    @ViewInject(R.id.tv_data)
    TextView tv_data;      //日期内容
    @ViewInject(R.id.tv_score)
    TextView tv_score;    //积分标题
    @ViewInject(R.id.et_score)
    EditText et_score;    //积分内容

    @ViewInject(R.id.et_reason)
    EditText et_reason;   //事由

    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;//文件区域

    /**
     * These codes tell the picker results apart in onActivityResult. The flow-selection result
     * uses DDZConsts.REQUEST_FUNCTION_FLOW instead.
     */
    private static final int REQUEST_SELECT_PHOTO = 100; //选择图片的请求码
    private static final int REQUEST_SELECT_RULE = 200; //规则
    private static final int REQUEST_SELECT_RULE_DETAIL = 300; //细则

    /**
     * Rebuilt on every uploadFile run: ids of attachments already on the server come first, then
     * ids returned by the upload.
     */
    ArrayList<Integer> fileIds = new ArrayList<>(); //文件ids


    /**
     * Created in initView and shared by the image picker, getDetail and uploadFile.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_integral);
        // Must run before initView, which reads the injected views; without it they would still be
        // null.
        x.view().inject(this);

        // Runs first because initView decides on id whether to show the status and load details.
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", 0);
    }

    private void initView() {

        //设置标题
        setTitleBarText("积分编辑");

        // getLongExtra falls back to 0 when no "ID" was passed, so a missing extra means "add".
        if (id == 0) {
            tv_status.setVisibility(View.GONE);
        } else {
            tv_status.setVisibility(View.VISIBLE);
            // Asynchronous, so the fields fill in later. Tapping submit before the response
            // arrives is stopped because ruleId is still null.
            getDetail();
        }

        //设置右键
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in on-screen order and stop at the first problem, so only one toast
                // is shown.
                if (ruleId == null) {
                    Toast.makeText(AddIntegralActivity.this, "请先选择规则名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ruleDetailId == null) {
                    Toast.makeText(AddIntegralActivity.this, "请先选择细则描述", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_score.getText().toString())) {
                    Toast.makeText(AddIntegralActivity.this, "请先填写积分", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getDate == null) {
                    Toast.makeText(AddIntegralActivity.this, "请先选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }

                //转换一下
                float input = 0;
                try {
                    // Text such as "abc" or "1.2.3" throws here and stops the submit with a format
                    // message.
                    input = Float.parseFloat(et_score.getText().toString());
                } catch (Exception ex) {
                    Toast.makeText(AddIntegralActivity.this, "请填写正确的积分数字", Toast.LENGTH_SHORT).show();
                    return;
                }

                //当格式正确后就验证一下范围
                if (input < minScore) {
                    Toast.makeText(AddIntegralActivity.this, "输入的积分超出细则允许范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (input > maxScore) {
                    Toast.makeText(AddIntegralActivity.this, "输入的积分超出细则允许范围", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress shown here is hidden explicitly in this file only on the multi-flow
                // branch and on an upload failure.
                DDZGetJason.showShowProgress(AddIntegralActivity.this);
                getFunctionFlow();
            }
        });

        // The orange asterisk marks the four fields that submit requires.
        tv_rule.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>规则名称"));
        tv_rule_detail.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>细则描述"));
        tv_score.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>积分"));
        tv_data_text.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>日期"));


        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIconDatums = new ArrayList<>();
        // Starts with an empty list. getDetail or the photo picker fills it later.
        lineTextTitleAndImageIconGridView.showDatums(imageIconDatums, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long imageIconId) {
                pickImage();
            }

            // Long clicks are deliberately ignored.
            @Override
            public void onLongClick(long imageIconId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

    }



    /**
     * 获取详细
     */
    private void getDetail() {

        IntegralDetailSend send = new IntegralDetailSend();
        send.userId = this.ddzCache.getAccountEncryId();
        send.id = id;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, this.ddzCache.getEnterpriseUrl(),
                "/score/detail", json, new IGetJason() {
                    @Override
                    public void onSuccess(String jasonResult) {
                        IntegralDetail getDatum = new Gson().fromJson(jasonResult, IntegralDetail.class);
                        // rc 0 means success. Any other code is turned into a toast message by
                        // DDZResponseUtils.GetReCode.
                        if (getDatum.rc == 0) {
                            tv_status.setText(DDZTypes.getAcceptanceStatus(getDatum.score.status) + " " + getDatum.score.opinion);

                            tv_rule_name.setText(getDatum.score.rule.name);
                            ruleId = getDatum.score.rule.id;

                            minScore = getDatum.score.ruleDetail.minScore;
                            maxScore = getDatum.score.ruleDetail.maxScore;
                            // When min equals max the score is fixed, so the label shows a single
                            // value and the input is prefilled. For example, a 5–5 detail shows
                            // "(5.0)" and fills "5.0".
                            if (minScore == maxScore) {
                                tv_rule_detail_name.setText(Html.fromHtml(getDatum.score.ruleDetail.name + "<font color=\"#ff6900\">(" + minScore  + ")</font>"));

                                et_score.setText(minScore+"");
                            } else {
                                tv_rule_detail_name.setText(Html.fromHtml(getDatum.score.ruleDetail.name + "<font color=\"#ff6900\">(" + minScore  + "-" + maxScore  + ")</font>"));
                            }
                            ruleDetailId = getDatum.score.ruleDetail.id;

                            tv_data.setText(ATADateUtils.getStrTime(new Date(getDatum.score.getDate), "yyyy-MM-dd"));
                            getDate = getDatum.score.getDate;

                            et_score.setText(getDatum.score.score == null ? "" : getDatum.score.score.toString());

                            et_reason.setText(getDatum.score.remark);

                            // Server attachments carry nonzero ids, so uploadFile keeps them as
                            // existing ids instead of uploading them again.
                            if (getDatum.score.attachFiles != null) {
                                lineTextTitleAndImageIconGridView.showDatums(getDatum.score.attachFiles, true, true);
                            }
                        } else {
                            Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(getDatum), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取功能流程
     */
    private void getFunctionFlow() {
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = this.ddzCache.getAccountEncryId();
        // The function id is a fixed constant, so the server returns the approval flows configured
        // for this kind of entry.
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_INTEGRAL;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, this.ddzCache.getEnterpriseUrl(),
                "/audit/getfunctionflows", json, new IGetJason() {
                    @Override
                    public void onSuccess(String jasonResult) {
                        FunctionFlowGet getDatum = new Gson().fromJson(jasonResult, FunctionFlowGet.class);
                        if (getDatum.rc == 0) {
                            // The branch depends on the number of flows. With zero, no flow is
                            // sent; with one, it is used directly; with several, the user chooses
                            // and onActivityResult resumes with uploadFile.
                            if (getDatum.flows.size() == 0) {
                                flowId = null;
                                //没有流程
                                uploadFile();
                            } else if (getDatum.flows.size() == 1) {
                                //唯一的流程
                                flowId = getDatum.flows.get(0).id;
                                uploadFile();
                            } else {
                                // Progress is hidden because the flow-list screen takes over.
                                // Nothing is submitted if the user backs out of it.
                                DDZGetJason.hideShowProgress();
                                //有多个流程，会有多个流程的界面
                                Intent intent = new Intent(AddIntegralActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", getDatum);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(getDatum), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 上传文件
     */
    private void uploadFile() {
        // Cleared so a repeated submit does not send ids twice.
        fileIds.clear();
        ArrayList<ImageIcon> datums = lineTextTitleAndImageIconGridView.getImageIconResult();

        ArrayList<String> resultImageUrl = new ArrayList<>(); //待上传的本地图片路径

        for (int i = 0; i < datums.size(); i++) {
            ImageIcon imageIcon = datums.get(i);
            // An entry with a nonzero id is already stored, so only its id is kept. An entry with
            // id 0 and a url is a local file to upload. The add-button tile is skipped in both
            // cases.
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int)imageIcon.id);
                continue;
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                resultImageUrl.add(imageIcon.url);
            }
        }
        // The upload call is skipped entirely when no new local files exist, and the chain goes
        // straight to doSubmit.
        if (resultImageUrl.size() > 0) {
            DDZGetJason.uploadFiles(AddIntegralActivity.this, resultImageUrl, this.ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jasonResult) {
                    CommonUploadmultifile getDatum = new Gson().fromJson(jasonResult, CommonUploadmultifile.class);
                    if (getDatum != null && getDatum.rc == 0) {
                        // Uploaded ids are appended after the existing ones, in the order the
                        // response lists them.
                        for (int i = 0; i < getDatum.files.size(); i++) {
                            Integer id = (int) getDatum.files.get(i).id;
                            fileIds.add(id);
                        }
                        // Submits only after the upload succeeds, so the upload ids are in
                        // fileIds.
                        doSubmit();
                    } else {
                        DDZGetJason.hideShowProgress();
                        Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(getDatum), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }

    }

    /**
     * 提交
     */
    private void doSubmit() {

        IntegralEditSend send = new IntegralEditSend();
        send.userId = this.ddzCache.getAccountEncryId();
        // Either null, the single flow's id, or the id chosen on the flow screen.
        send.flowId = flowId;

        send.score.id = id;
        send.score.ruleId = ruleId;
        send.score.ruleDetailId = ruleDetailId;
        // Parsed again from the input. The text passed the same parse and range checks in
        // onRightClick.
        send.score.score = Float.parseFloat(et_score.getText().toString());
        send.score.getDate = getDate;
        send.score.remark = et_reason.getText().toString();
        send.score.attachFileIds = fileIds;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, this.ddzCache.getEnterpriseUrl(),
                "/score/edit", json, new IGetJason() {
                    @Override
                    public void onSuccess(String jasonResult) {
                        BaseGet getDatum = new Gson().fromJson(jasonResult, BaseGet.class);
                        if (getDatum.rc == 0) {
                            // id 0 means the entry was added; otherwise an existing one was
                            // changed. Either way the screen closes on success.
                            if (id == 0) { //添加
                                Toast.makeText(AddIntegralActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            } else {      //编辑
                                Toast.makeText(AddIntegralActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                            AddIntegralActivity.this.finish();
                        } else {
                            Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(getDatum), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        lineTextTitleAndImageIconGridView.getImageIconResult().size();

        MultiImageSelector selector = MultiImageSelector.create();
        // The camera entry and multi-select are enabled. The chosen paths come back under
        // REQUEST_SELECT_PHOTO.
        selector.showCamera(true);
        selector.multi(); // 多选
        selector.start(AddIntegralActivity.this, REQUEST_SELECT_PHOTO);
    }


    /**
     * xUtils binds these clicks to the three row layouts through this annotation.
     */
    @Event(value = {R.id.rl_rule, R.id.rl_rule_detail, R.id.rl_data})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_rule:
                Intent intentRule = new Intent(this, IntegralRuleActivity.class);
                startActivityForResult(intentRule, REQUEST_SELECT_RULE);
                break;
            case R.id.rl_rule_detail:
                // The detail list is opened for the chosen rule, passed as "ID", so a rule must be
                // picked first.
                if (ruleId == null) {
                    Toast.makeText(this, "请先选择规则名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intentDetail = new Intent(this, IntegralRuleDetailActivity.class);
                intentDetail.putExtra("ID", ruleId);
                startActivityForResult(intentDetail, REQUEST_SELECT_RULE_DETAIL);
                break;
            case R.id.rl_data:
                inputTime();
                break;
        }
    }


    private void inputTime() {
        // The dialog always opens on today's date, not on a date picked earlier.
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(new Date());
        DatePickerDialog dialog =
                new DatePickerDialog(this,
                        onDayDateSetListener,
                        currentTime.get(Calendar.YEAR),
                        currentTime.get(Calendar.MONTH),
                        currentTime.get(Calendar.DAY_OF_MONTH));
        dialog.show();

    }
    /**
     * 接受时间
     */
    DatePickerDialog.OnDateSetListener onDayDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //设置日期
            Calendar c = Calendar.getInstance();
            // Sets midnight of the picked day. DatePicker months are zero-based like Calendar's,
            // so month passes through unchanged.
            c.set(year, month, day, 0, 0, 0);
            tv_data.setText(ATADateUtils.getStrTime(c.getTime(), "yyyy年MM月dd"));
            getDate = ATADateUtils.getDateStartLongs(c);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. A cancelled flow choice simply leaves the entry
        // unsubmitted.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_RULE) {//选择规则之后
                tv_rule_name.setText(data.getStringExtra("NAME"));
                // A new rule invalidates the previous detail and its bounds. Submit is blocked
                // until a detail is chosen again.
                ruleId = data.getLongExtra("ID", 0);
                tv_rule_detail_name.setText(""); //置空规则的细则
                ruleDetailId = null; //置空
                minScore = 0;
                maxScore = 0;
            } else if (requestCode == REQUEST_SELECT_RULE_DETAIL) { //选择之后
                String name = data.getStringExtra("NAME");
                ruleDetailId = data.getLongExtra("ID", 0);

                minScore = data.getFloatExtra("MINSCORE", 0);
                maxScore = data.getFloatExtra("MAXSCORE", 0);
                // Same fixed-score rule as in getDetail: equal bounds prefill the score and show
                // one value.
                if (minScore == maxScore) {

                    tv_rule_detail_name.setText(Html.fromHtml(name + "<font color=\"#ff6900\">(" + minScore + ")</font>"));
                    et_score.setText(minScore+"");
                } else {
                    tv_rule_detail_name.setText(Html.fromHtml(name + "<font color=\"#ff6900\">(" + minScore  + "-" + maxScore  + ")</font>"));
                }
            } else if (requestCode == REQUEST_SELECT_PHOTO) { //照片选择完毕之后
                // "select_result" is the key under which the multi-image selector returns the
                // picked file paths.
                ArrayList<String> resultPaths = data.getStringArrayListExtra("select_result");

                ArrayList<ImageIcon> full = new ArrayList<>();

                for (String url : resultPaths) {
                    // Each picked path becomes an icon holding only its url and an empty tag.
                    ImageIcon icon = new ImageIcon();
                    icon.url = url;
                    icon.tag = "";
                    full.add(icon);
                }
                lineTextTitleAndImageIconGridView.showDatums(full, true, true);
            } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // Resumes the submit chain with the chosen flow. A missing extra would give 0
                // rather than null.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFile();
            }
        }

    }
}
