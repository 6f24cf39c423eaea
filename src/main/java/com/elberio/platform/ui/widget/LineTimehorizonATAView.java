/*
 * Time-range filter bar that turns taps on period buttons into numeric codes sent to an ICallback.
 * init inflates the layout, collects the nine period buttons into lstButtons and routes every
 * button and three frame areas to onClick. onClick branches first on the mode field type, then on
 * the tapped view id. Each period tap clears all buttons through setUnSelected, highlights the
 * tapped one and passes its code to typeClick. In the default mode, two frames switch between the
 * preset buttons and the start/end pickers, and the search frame reports the picked range.
 * setTypeSpecial changes the mode and the codes for the "last" periods, and setOnClickCallBack
 * must run before any tap or firstLoad for events to reach a listener.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elberio.platform.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 时间筛选组合控件
 */
public class LineTimehorizonATAView extends FrameLayout implements View.OnClickListener {
    /**
     * Mode values for the type field; they select which branch of onClick runs and so which code
     * each button reports.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_SPECIAL = 1;

    FrameLayout fl_custom;
    FrameLayout fl_type;
    LinearLayout ll_custom;
    LinearLayout ll_type;
    Button btn_today, btn_week, btn_last_week, btn_month, btn_last_month, btn_season, btn_last_season, btn_year, btn_last_year;
    ImageView iv_reversearrow;
    ImageView iv_arrow;
    TimeTextATAView ttav_start;
    TimeTextATAView ttav_end;
    FrameLayout fl_customersearch;

    private Context mContext;
    private int type = TYPE_DEFAULT;
    /**
     * Holds all nine period buttons so setUnSelected can reset them in one pass; it is filled only
     * in init.
     */
    ArrayList<Button> lstButtons = new ArrayList<>();


    public LineTimehorizonATAView(Context context) {
        super(context);

        init(context, null);
    }

    public LineTimehorizonATAView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LineTimehorizonATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ata_view_line_timehorizon, this, true);

        // In a layout editor preview the method stops here, so no views are looked up, lstButtons
        // stays empty and no listeners are set.
        if (view.isInEditMode()) return;

        fl_custom = (FrameLayout) view.findViewById(R.id.fl_custom);
        fl_type = (FrameLayout) view.findViewById(R.id.fl_type);
        ll_custom = (LinearLayout) view.findViewById(R.id.ll_custom);
        ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
        btn_today = (Button) view.findViewById(R.id.btn_today);
        btn_week = (Button) view.findViewById(R.id.btn_week);
        btn_last_week = (Button) view.findViewById(R.id.btn_last_week);
        btn_month = (Button) view.findViewById(R.id.btn_month);
        btn_last_month = (Button) view.findViewById(R.id.btn_last_month);
        btn_season = (Button) view.findViewById(R.id.btn_season);
        btn_last_season = (Button) view.findViewById(R.id.btn_last_season);
        btn_year = (Button) view.findViewById(R.id.btn_year);
        btn_last_year = (Button) view.findViewById(R.id.btn_last_year);
        iv_reversearrow = (ImageView) view.findViewById(R.id.iv_reversearrow);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        ttav_start = (TimeTextATAView) view.findViewById(R.id.ttav_start);
        ttav_end = (TimeTextATAView) view.findViewById(R.id.ttav_end);
        fl_customersearch = (FrameLayout) view.findViewById(R.id.fl_customersearch);

        // The order here only affects the iteration in setUnSelected, which resets each entry the
        // same way.
        lstButtons.add(btn_today);
        lstButtons.add(btn_week);
        lstButtons.add(btn_last_week);
        lstButtons.add(btn_month);
        lstButtons.add(btn_last_month);
        lstButtons.add(btn_season);
        lstButtons.add(btn_last_season);
        lstButtons.add(btn_year);
        lstButtons.add(btn_last_year);

        // This view is the single listener for all twelve views; onClick tells them apart by id.
        btn_today.setOnClickListener(this);
        btn_week.setOnClickListener(this);
        btn_last_week.setOnClickListener(this);
        btn_month.setOnClickListener(this);
        btn_last_month.setOnClickListener(this);
        btn_season.setOnClickListener(this);
        btn_last_season.setOnClickListener(this);
        btn_year.setOnClickListener(this);
        btn_last_year.setOnClickListener(this);
        fl_custom.setOnClickListener(this);
        fl_type.setOnClickListener(this);
        fl_customersearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Default mode codes: today 1, week 2, month 3, season 4, year 5, last month -1, last year
        // -2; btn_last_week and btn_last_season have no branch here, so taps on them are ignored
        // in this mode.
        if (type == TYPE_DEFAULT) {
            if (viewId == R.id.btn_today) {
                // Clearing first leaves exactly one highlighted button; for example, tapping week
                // after month turns month back to the hint color before week turns white.
                setUnSelected();
                btn_today.setSelected(true);
                btn_today.setTextColor(Color.parseColor("#ffffff"));
                typeClick(1);
            } else if (viewId == R.id.btn_week) {
                setUnSelected();
                btn_week.setSelected(true);
                btn_week.setTextColor(Color.parseColor("#ffffff"));
                typeClick(2);
            } else if (viewId == R.id.btn_month) {
                setUnSelected();
                btn_month.setSelected(true);
                btn_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(3);
            } else if (viewId == R.id.btn_last_month) {
                setUnSelected();
                btn_last_month.setSelected(true);
                btn_last_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(-1);
            } else if (viewId == R.id.btn_season) {
                setUnSelected();
                btn_season.setSelected(true);
                btn_season.setTextColor(Color.parseColor("#ffffff"));
                typeClick(4);
            } else if (viewId == R.id.btn_year) {
                setUnSelected();
                btn_year.setSelected(true);
                btn_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(5);
            } else if (viewId == R.id.btn_last_year) {
                setUnSelected();
                btn_last_year.setSelected(true);
                btn_last_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(-2);
            } else if (viewId == R.id.fl_custom) {
                // Shows the custom start/end pickers in place of the preset buttons and swaps the
                // two arrow images to mark which panel is active; the fl_type branch below does
                // the reverse.
                ll_type.setVisibility(GONE);
                ll_custom.setVisibility(VISIBLE);
                iv_reversearrow.setImageResource(R.drawable.ic_ata_timehorizon_reversearrow);
                iv_arrow.setImageResource(R.drawable.ic_ata_timehorizon_arrow_gray);
            } else if (viewId == R.id.fl_type) {
                ll_custom.setVisibility(GONE);
                ll_type.setVisibility(VISIBLE);
                iv_reversearrow.setImageResource(R.drawable.ic_ata_timehorizon_reversearrow_gray);
                iv_arrow.setImageResource(R.drawable.ic_ata_timehorizon_arrow);
            } else if (viewId == R.id.fl_customersearch) {
                if (icallBack != null) {
                    // Sends code 6 with the two TimeTextATAView time points; the values are passed
                    // as read, without checking that start precedes end.
                    icallBack.onCustomClick(6, ttav_start.getTimePoint(), ttav_end.getTimePoint());
                }
            }
        } else if (type == TYPE_SPECIAL) {
            if (viewId == R.id.btn_today) {
                setUnSelected();
                btn_today.setSelected(true);
                btn_today.setTextColor(Color.parseColor("#ffffff"));
                typeClick(1);
            } else if (viewId == R.id.btn_week) {
                setUnSelected();
                btn_week.setSelected(true);
                btn_week.setTextColor(Color.parseColor("#ffffff"));
                typeClick(2);
            } else if (viewId == R.id.btn_last_week) {
                setUnSelected();
                btn_last_week.setSelected(true);
                btn_last_week.setTextColor(Color.parseColor("#ffffff"));
                typeClick(6);
            } else if (viewId == R.id.btn_month) {
                setUnSelected();
                btn_month.setSelected(true);
                btn_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(3);
            } else if (viewId == R.id.btn_last_month) {
                setUnSelected();
                btn_last_month.setSelected(true);
                btn_last_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(7);
            } else if (viewId == R.id.btn_season) {
                setUnSelected();
                btn_season.setSelected(true);
                btn_season.setTextColor(Color.parseColor("#ffffff"));
                typeClick(4);
            } else if (viewId == R.id.btn_last_season) {
                setUnSelected();
                btn_last_season.setSelected(true);
                btn_last_season.setTextColor(Color.parseColor("#ffffff"));
                typeClick(8);
            } else if (viewId == R.id.btn_year) {
                setUnSelected();
                btn_year.setSelected(true);
                btn_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(5);
            } else if (viewId == R.id.btn_last_year) {
                setUnSelected();
                btn_last_year.setSelected(true);
                btn_last_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(9);
            }
        }
    }

    /**
     * Resets every button in lstButtons to the hint color and the unselected state; before init
     * has filled the list, nothing happens.
     */
    private void setUnSelected() {
        Iterator<Button> iterator = lstButtons.iterator();
        while (iterator.hasNext()) {
            Button btn = iterator.next();
            btn.setTextColor(getResources().getColor(R.color.atap_hint_font));
            btn.setSelected(false);
        }
    }

    /**
     * Forwards the code to the listener; with no listener set, a tap only changes the button
     * highlight.
     */
    private void typeClick(int type) {
        if (icallBack != null) {
            icallBack.onTypeClick(type);
        }
    }

    /**
     * 初次加载默认本月
     */
    public void firstLoad() {
        // Does not call setUnSelected, so any button already highlighted stays highlighted; code 3
        // reaches the listener only if setOnClickCallBack ran before.
        btn_month.setSelected(true);
        btn_month.setTextColor(Color.parseColor("#ffffff"));
        typeClick(3);
    }

    /**
     * 设置本控件为特殊类型：隐藏自定义与类型切换，显示上周和上季度
     */
    public void setTypeSpecial() {
        // Hiding fl_custom and fl_type removes the way to open the custom panel, which matches the
        // special branch of onClick, where neither has a case.
        fl_custom.setVisibility(GONE);
        fl_type.setVisibility(GONE);
        btn_last_week.setVisibility(VISIBLE);
        btn_last_season.setVisibility(VISIBLE);
        type = TYPE_SPECIAL;
    }


    /**
     * Single listener; a second setOnClickCallBack replaces the first, and passing null turns
     * notifications off.
     */
    ICallback icallBack = null;

    public void setOnClickCallBack(ICallback icallBackinput) {
        this.icallBack = icallBackinput;
    }

    /**
     * onTypeClick receives the preset code from onClick or firstLoad; onCustomClick receives code
     * 6 and the start and end values from the two TimeTextATAView pickers.
     */
    public interface ICallback {
        void onTypeClick(int type);

        void onCustomClick(int type, long startTime, long endTime);
    }
}
