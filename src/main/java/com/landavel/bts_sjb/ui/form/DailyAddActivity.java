/*
 * Builds one DailyEditSend when the screen is created and uses it both to load and to submit a log
 * entry. DAILY_TYPE picks the labels from three parallel arrays. A non-zero ITEM_CODE switches the
 * screen to edit mode and fetches /daily/detail, which fills the text boxes and puts the existing
 * image ids into the same send object. Submitting copies the three text boxes into that object and
 * posts it to /daily/edit. The daily id, left at 0 or taken from ITEM_CODE, is what separates a
 * new entry from an edit in the request.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DailyDetail;
import com.landavel.bts_sjb.business.jasondata.DailyDetailSend;
import com.landavel.bts_sjb.business.jasondata.DailyEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 写日志：DAILY_TYPE 1 日报、2 周报、3 月报；带 ITEM_CODE（日志 id）时先取出这篇再修改
 */
public class DailyAddActivity extends DDZTitleActivity {
    /**
     * Indexed by type minus one, so these three arrays must keep the same length and order.
     */
    private static final String[] TYPE_NAMES = {"日报", "周报", "月报"};
    private static final String[] PERIODS = {"今日", "本周", "本月"};
    private static final String[] NEXT_PERIODS = {"明日", "下周", "下月"};

    @ViewInject(R.id.tv_finish_title)
    TextView tv_finish_title;
    @ViewInject(R.id.et_finish)
    EditText et_finish;
    @ViewInject(R.id.tv_next_title)
    TextView tv_next_title;
    @ViewInject(R.id.et_next)
    EditText et_next;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * Shared by getDetail and doSubmit; image ids loaded by the first are sent by the second.
     */
    DailyEditSend send = new DailyEditSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_add);
        x.view().inject(this);
        // Defaults to 1 when the extra is missing.
        send.daily.type = getIntent().getIntExtra("DAILY_TYPE", 1);
        // 0 means a new entry; any other value is taken as an existing id, both for the title and
        // for loading.
        send.daily.id = getIntent().getLongExtra("ITEM_CODE", 0);

        // 类型超出 1-3 时按日报显示
        int index = send.daily.type >= 1 && send.daily.type <= 3 ? send.daily.type - 1 : 0;
        setTitleBarText((send.daily.id == 0 ? "写" : "修改") + TYPE_NAMES[index]);
        tv_finish_title.setText(PERIODS[index] + "完成工作");
        tv_next_title.setText(NEXT_PERIODS[index] + "工作计划");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        if (send.daily.id != 0) {
            getDetail();
        }
    }

    private void getDetail() {
        DailyDetailSend detailSend = new DailyDetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.dailyId = send.daily.id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/detail", detailSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                DailyDetail detail = new Gson().fromJson(json, DailyDetail.class);
                if (detail.rc == 0) {
                    et_finish.setText(detail.daily.finishWork);
                    et_next.setText(detail.daily.nextWork);
                    et_remark.setText(detail.daily.remark);
                    // 修改时保留原有图片
                    send.daily.imageIds.clear();
                    for (DailyDetail.Daily.Image image : detail.daily.images) {
                        if (image.id != null) {
                            send.daily.imageIds.add(image.id);
                        }
                    }
                } else {
                    ToastUtils.makeText(DailyAddActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void doSubmit() {
        // Only the completed-work box is required. The next-work and remark boxes may be empty,
        // and all three are sent untrimmed.
        if (et_finish.getText().toString().trim().length() == 0) {
            // The hint reuses the title text built in onCreate, so it names the period that
            // matches the type.
            ToastUtils.makeText(this, "请填写" + tv_finish_title.getText());
            return;
        }
        send.userId = ddzCache.getAccountEncryId();
        send.daily.finishWork = et_finish.getText().toString();
        send.daily.nextWork = et_next.getText().toString();
        send.daily.remark = et_remark.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(DailyAddActivity.this, "提交成功");
                    finish();
                } else {
                    ToastUtils.makeText(DailyAddActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
