/*
 * Renders one selectable row whose icon flips between a selected and an unselected drawable. init
 * inflates the row layout, looks up its child views and, when XML attributes are given, applies
 * the background, the title size and color, the first (unselected) icon and the divider colors. It
 * also stores both icon ids in intSelectedSrcId and intUnselectedSrcId. A click on the row toggles
 * bolSelected, and setSelected lets code set the same flag; both paths end in refreshSrc, so the
 * icon follows the flag.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.R;

public class LineSelectSimpleATAView extends LinearLayout {
    LinearLayout ll_line_radiosample;
    TextView tv_serial;
    TextView tv_title;
    ImageView iv_selected;
    View vw_lineundericon;
    View vw_lineunderinfo;

    /**
     * Selection flag read by isBolSelected; it starts false, matching the unselected icon that
     * init shows first.
     */
    private boolean bolSelected;
    private boolean bolSingle;    //默认是单选模式

    public boolean isBolSelected() {
        return bolSelected;
    }

    public LineSelectSimpleATAView(Context context) {
        super(context);

        init(context, null);
    }

    public LineSelectSimpleATAView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LineSelectSimpleATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Runs once from each constructor; the child lookups only work after the inflate call, which
     * attaches the layout directly to this view because attachToRoot is true.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ata_view_line_selectsimple, this, true);
        ll_line_radiosample = (LinearLayout) findViewById(R.id.ll_line_selectsimple);
        tv_serial = (TextView) findViewById(R.id.tv_serial);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_selected = (ImageView) findViewById(R.id.iv_selected);
        vw_lineundericon = findViewById(R.id.vw_lineundericon);
        vw_lineunderinfo = findViewById(R.id.vw_lineunderinfo);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineSelectSimpleATAView);

            //设置本控件背景
            int intBackgroundId = typedArray.getResourceId(R.styleable.LineSelectSimpleATAView_line_background, 0);
            ll_line_radiosample.setBackgroundColor(getResources().getColor(intBackgroundId));

            //设置本控件title
            int intTitleSize = typedArray.getDimensionPixelSize(R.styleable.LineSelectSimpleATAView_title_size, 28);
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid scaling it twice; when the attribute is absent the fallback
            // is 28 px.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, intTitleSize);
            int intTitleColorId = typedArray.getResourceId(R.styleable.LineSelectSimpleATAView_title_color, 0);
            tv_title.setTextColor(getResources().getColor(intTitleColorId));

            //设置选中/未选中图标
            iv_selected.setImageResource(typedArray.getResourceId(R.styleable.LineSelectSimpleATAView_unselected_src, 0));
            // Both ids are kept so refreshSrc can swap icons later without the TypedArray; the
            // unselected id is read twice, once for the first image and once to store.
            intSelectedSrcId = typedArray.getResourceId(R.styleable.LineSelectSimpleATAView_selected_src, 0);
            intUnselectedSrcId = typedArray.getResourceId(R.styleable.LineSelectSimpleATAView_unselected_src, 0);

            //设置（图标下）线
            boolean bolLineUnderIconShow = typedArray.getBoolean(R.styleable.LineSelectSimpleATAView_lineundericon_show, false);
            // The divider under the icon is colored only when lineundericon_show is true (default
            // false); otherwise it keeps the background from the layout.
            if (bolLineUnderIconShow) {
                int int_lineundericonbgid = typedArray.getResourceId(R.styleable.LineSelectSimpleATAView_lineundericon_background, 0);
                vw_lineundericon.setBackgroundColor(getResources().getColor(int_lineundericonbgid));
            }
            //设置（内容下）线
            boolean bolLineUnderinfoShow = typedArray.getBoolean(R.styleable.LineSelectSimpleATAView_lineunderinfo_show, true);
            if (bolLineUnderinfoShow) {
                int int_lineunderinfobgid = typedArray.getResourceId(R.styleable.LineSelectSimpleATAView_lineunderinfo_background, 0);
                vw_lineunderinfo.setBackgroundColor(getResources().getColor(int_lineunderinfobgid));
            }

            // Single-choice mode defaults to true when the attribute is absent; without attrs the
            // field stays false.
            bolSingle = typedArray.getBoolean(R.styleable.LineSelectSimpleATAView_model_single, true);
        }

        // Runs even without attributes, so a view built in code still toggles on click.
        loadEvent();
    }

    private void loadEvent() {
        ll_line_radiosample.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bolSelected = !bolSelected;
                refreshSrc();
            }
        });
    }

    int intSelectedSrcId;
    int intUnselectedSrcId;

    /**
     * Picks the stored drawable id that matches the current value of bolSelected.
     */
    private void refreshSrc() {
        if (bolSelected) {
            iv_selected.setImageResource(intSelectedSrcId);
        } else
            iv_selected.setImageResource(intUnselectedSrcId);
    }

    /**
     * Overrides View.setSelected but does not call super, so the View's own selected state and any
     * state-based drawables stay unchanged; only the flag and the icon change.
     */
    @Override
    public void setSelected(boolean bolSelectedinput) {
        bolSelected = bolSelectedinput;
        refreshSrc();
    }
}
