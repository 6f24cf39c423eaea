/*
 * Inflates a card for one dispatch plan entry, and each refreshDisPatchPlanShow call copies a
 * DisPatchPlanShow into the injected child views. The planned date row and the real date row are
 * each hidden when both of their dates are negative. The remark row follows the remark text. The
 * status code picks the badge text, the badge colours and which of the turn and insert icons show.
 * The last bean passed in is kept in disPatchPlanShow, and getTurnImage hands out the turn icon so
 * callers can attach their own handling.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.DisPatchPlanShow;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DisPatchPlanShowView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_yaoqiu_starttime)
    TextView tv_yaoqiu_starttime;
    @ViewInject(R.id.tv_yaoqiu_endtime)
    TextView tv_yaoqiu_endtime;
    @ViewInject(R.id.ll_yaoqiu_time)
    LinearLayout ll_yaoqiu_time;
    @ViewInject(R.id.tv_starttime)
    TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    TextView tv_endtime;
    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    @ViewInject(R.id.tv_managerman)
    TextView tv_managerman;
    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.ic_turnpai)
    ImageView ic_turnpai;
    @ViewInject(R.id.iv_insert)
    ImageView iv_insert;
    /**
     * Looked up in init by the same id that fills ic_turnpai; getTurnImage returns it.
     */
    ImageView imageView;
    /**
     * Kept from the last refreshDisPatchPlanShow call; null until the first one.
     */
    DisPatchPlanShow disPatchPlanShow;

    public DisPatchPlanShowView(Context context) {
        super(context);
        init(context, null);
    }

    public DisPatchPlanShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DisPatchPlanShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // With attachToRoot true, inflate returns this view itself, so the injection below fills
        // this object's annotated fields from the inflated children. Every constructor calls init,
        // so the fields are set before any refresh can run.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_dispatch_planshow, this, true);
        x.view().inject(v);
        imageView = (ImageView) findViewById(R.id.ic_turnpai);
    }

    public void refreshDisPatchPlanShow(DisPatchPlanShow disPatchPlanShow) {
        this.disPatchPlanShow = disPatchPlanShow;
        tv_name.setText(disPatchPlanShow.name);

        // Negative values count as unset only for this visibility test. For example, startData -1
        // and endData -1 hide the row, while startData -1 with a non-negative endData shows the
        // row with a blank start field.
        if (disPatchPlanShow.startData < 0 && disPatchPlanShow.endData < 0) {
            ll_yaoqiu_time.setVisibility(GONE);
        } else {
            ll_yaoqiu_time.setVisibility(VISIBLE);
            // Only exactly -1 blanks the field; any other negative value that reaches this branch
            // is still formatted as a date.
            if (disPatchPlanShow.startData == -1) {
                tv_yaoqiu_starttime.setText("");
            } else {
                tv_yaoqiu_starttime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.startData), "yyyy-MM-dd"));
            }
            if (disPatchPlanShow.endData == -1) {
                tv_yaoqiu_endtime.setText("");
            } else {
                tv_yaoqiu_endtime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.endData), "yyyy-MM-dd"));
            }
        }

        // Same rules as the planned dates, applied to the real start and end.
        if (disPatchPlanShow.realStartDate < 0 && disPatchPlanShow.realEndDate < 0) {
            ll_time.setVisibility(GONE);
        } else {
            ll_time.setVisibility(VISIBLE);
            if (disPatchPlanShow.realStartDate == -1) {
                tv_starttime.setText("");
            } else {
                tv_starttime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.realStartDate), "yyyy-MM-dd"));
            }
            if (disPatchPlanShow.realEndDate == -1) {
                tv_endtime.setText("");
            } else {
                tv_endtime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.realEndDate), "yyyy-MM-dd"));
            }
        }
        tv_managerman.setText(disPatchPlanShow.empName);
        // A null remark is not equal to "", so it is passed to setText. An empty remark hides the
        // row.
        if (!"".equals(disPatchPlanShow.remark)) {
            ll_remark.setVisibility(VISIBLE);
            tv_remark.setText(disPatchPlanShow.remark);
        } else {
            ll_remark.setVisibility(GONE);
        }

        // The badge and the insert icon start visible; only statuses -1 and 0 hide both, and
        // status 1 hides iv_insert only when canTurn is false.
        tv_status.setVisibility(VISIBLE);
        iv_insert.setVisibility(VISIBLE);
        // A status code not listed here keeps the badge visible with the text and colours left
        // from an earlier refresh, and leaves ic_turnpai as it was.
        switch (disPatchPlanShow.status) {
            case -1:
                tv_status.setVisibility(GONE);
                iv_insert.setVisibility(GONE);
                if (disPatchPlanShow.canTurn) {
                    ic_turnpai.setVisibility(VISIBLE);
                } else {
                    ic_turnpai.setVisibility(GONE);
                }
                break;
            case 0:
                tv_status.setVisibility(GONE);
                iv_insert.setVisibility(GONE);
                if (disPatchPlanShow.canTurn) {
                    ic_turnpai.setVisibility(VISIBLE);
                } else {
                    ic_turnpai.setVisibility(GONE);
                }
                break;
            // With canTurn, status 1 shows both the turn icon and the insert icon; without
            // canTurn, both are hidden and only the gray badge remains.
            case 1:
                tv_status.setText("待开工");
                if (disPatchPlanShow.canTurn) {
                    ic_turnpai.setVisibility(VISIBLE);
                } else {
                    iv_insert.setVisibility(GONE);
                    ic_turnpai.setVisibility(GONE);
                }
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_gray);
                tv_status.setTextColor(getResources().getColor(R.color.background_gray));
                break;
            // Statuses 2, -2, -3 and -4 share the red badge style, and status 3 uses blue. In all
            // of them the turn icon is hidden and the insert icon stays visible.
            case 2:
                tv_status.setText("已开工");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
            case 3:
                tv_status.setText("已完工");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_blue);
                tv_status.setTextColor(getResources().getColor(R.color.assist_blue));
                break;
            case -2:
                tv_status.setText("待确认");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
            case -3:
                tv_status.setText("待付款");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
            case -4:
                tv_status.setText("待验收");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
        }
    }

    /**
     * Returns the turn icon so a caller can set a click listener; its visibility is still driven
     * by refreshDisPatchPlanShow.
     */
    public ImageView getTurnImage() {
        return imageView;
    }
}
