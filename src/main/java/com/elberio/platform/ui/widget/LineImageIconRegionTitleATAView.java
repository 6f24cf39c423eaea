/*
 * Section header with a title and an edit/done toggle. Each tap on the toggle area flips a flag,
 * swaps the label and icon between the edit and done states, and passes the new flag to an
 * optional ICallback. Both flags start false, so the first tap moves to the done state.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.R;

public class LineImageIconRegionTitleATAView extends LinearLayout {

    public LineImageIconRegionTitleATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineImageIconRegionTitleATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineImageIconRegionTitleATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    LinearLayout ll_background;
    TextView tv_title;
    ImageView iv_handle;
    TextView tv_handle;
    LinearLayout ll_handle;


    public boolean isHandling() {
        return handling;
    }

    public boolean handling = false;

    //是否点击了编辑完成
    public boolean handle = false;

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated or bound, so every child field stays null
        // there.
        if (isInEditMode())
            return;
        LayoutInflater.from(context).inflate(R.layout.ata_view_imageicon_regiontitle, this, true);
        ll_background = (LinearLayout) findViewById(R.id.ll_background);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_handle = (ImageView) findViewById(R.id.iv_handle);
        tv_handle = (TextView) findViewById(R.id.tv_handle);
        ll_handle = (LinearLayout) findViewById(R.id.ll_handle);

        if (!(attrs == null)) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineImageIconRegionTitleATAView);

            // line_background is read as a colour resource id and resolved, so it must be an
            // @color reference whenever attributes are present.
            ll_background.setBackgroundColor(getResources().getColor(a.getResourceId(R.styleable.LineImageIconRegionTitleATAView_line_background, 0)));

            tv_title.setText(a.getString(R.styleable.LineImageIconRegionTitleATAView_title_text));

        }

        loadEvent();

    }

    private void loadEvent() {
        ll_handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: from false, the first tap sets handle and handling to true, shows 完成
                // with the complete icon, and calls onClickHandle(true); the next tap returns to
                // 编辑 and passes false.
                handle = !handle;
                if (handle) {
                    handling = true;
                    tv_handle.setText("完成");
                    iv_handle.setImageResource(R.drawable.ic_ata_common_imagecomplete);
                } else {
                    handling = false;
                    tv_handle.setText("编辑");
                    iv_handle.setImageResource(R.drawable.ic_ata_common_imageedit);
                }
                if (iCallback != null) {
                    iCallback.onClickHandle(handle);
                }

            }
        });
    }


    public void refreshClick() {
        // This removes the toggle listener. loadEvent is only called from init, so nothing in this
        // class re-attaches it and taps no longer flip the state.
        ll_handle.setOnClickListener(null);


    }


    public void setShowHandle(boolean isShow) {
        if (isShow) {
            ll_handle.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the toggle's space in the row.
            ll_handle.setVisibility(INVISIBLE);
        }
    }


    public ICallback iCallback;

    public void setICallback(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    public void hiddenText() {
        // Only the icon and label are hidden; the ll_handle container still takes taps and toggles
        // the state.
        iv_handle.setVisibility(GONE);
        tv_handle.setVisibility(GONE);
    }


    public interface ICallback {

        /**
         * 点击了编辑按钮
         */
        void onClickHandle(boolean handle);

    }


}
