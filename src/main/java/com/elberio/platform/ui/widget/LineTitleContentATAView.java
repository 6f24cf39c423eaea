/*
 * Title-and-content row whose content is shown either in an EditText or in a plain TextView. init
 * inflates the layout and, when XML attributes exist, applies the background, the title text, size
 * and color, the content text, size and color, the enabled state and the divider color.
 * setEt_content writes the same text into both content views and makes it selectable but not
 * typeable, so whichever view is visible shows it. getContainer and getContainerForTelNo switch
 * the visible content view to tv_content, show the iv_daohang image and return the row layout
 * ll_line.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.R;

/**
 * 标题内容组合控件
 */
public class LineTitleContentATAView extends FrameLayout {
    LinearLayout ll_line;

    TextView tv_title;
    EditText et_content;
    TextView tv_content;
    View vw_lineunderinfo;
    private Object objEtContent;
    ImageView iv_daohang;

    public LineTitleContentATAView(Context context) {
        super(context);

        init(context, null);
    }

    public LineTitleContentATAView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LineTitleContentATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.ata_view_line_titlecontent_new, this, true);

        ll_line = (LinearLayout) findViewById(R.id.ll_line);

        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        vw_lineunderinfo = findViewById(R.id.vw_lineunderinfo);
        iv_daohang = (ImageView) findViewById(R.id.iv_daohang);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineTitleContentATAView);

            //设置本控件背景
            int intBackgroundId = typedArray.getResourceId(R.styleable.LineTitleContentATAView_line_background, 0);
            ll_line.setBackgroundColor(getResources().getColor(intBackgroundId));

            //设置本控件标题
            int intTitleSize = typedArray.getDimensionPixelSize(R.styleable.LineTitleContentATAView_title_size, 30);
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX and not scaled again; the fallback is 30 px, as for the content text
            // below.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, intTitleSize);
            int intTitleColorId = typedArray.getResourceId(R.styleable.LineTitleContentATAView_title_color, 0);
            tv_title.setTextColor(getResources().getColor(intTitleColorId));
            // getText keeps styled text from the resource; a missing attribute gives null, which
            // the TextView shows as empty.
            tv_title.setText(typedArray.getText(R.styleable.LineTitleContentATAView_title_text));

            //设置本控件内容
            boolean bolEditenavle = typedArray.getBoolean(R.styleable.LineTitleContentATAView_content_editenable, false);
            et_content.setEnabled(bolEditenavle);
            int intContentSize = typedArray.getDimensionPixelSize(R.styleable.LineTitleContentATAView_content_size, 30);
            et_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, intContentSize);
            int intContentColor = typedArray.getResourceId(R.styleable.LineTitleContentATAView_content_color, 0);
            et_content.setTextColor(getResources().getColor(intContentColor));
            et_content.setText(typedArray.getText(R.styleable.LineTitleContentATAView_content_text));
            bolEditenavle = typedArray.getBoolean(R.styleable.LineTitleContentATAView_content_editenable, true);

            et_content.setEnabled(bolEditenavle);

            boolean boll_lineunderinfo_show = typedArray.getBoolean(R.styleable.LineTitleContentATAView_lineunderinfo_show, true);
            // The divider color is applied only when lineunderinfo_show is true, which is also the
            // default.
            if (boll_lineunderinfo_show) {
                int int_lineunderinfobgid = typedArray.getResourceId(R.styleable.LineTitleContentATAView_lineunderinfo_background, 0);
                vw_lineunderinfo.setBackgroundColor(getResources().getColor(int_lineunderinfobgid));
            }

        }
    }

    /**
     * A String argument binds to the String overload and any other CharSequence, such as styled
     * text, binds to this one; both set the title the same way.
     */
    public void setTv_title(CharSequence titlen_content) {
        tv_title.setText(titlen_content);
    }

    public void setTv_title(String titlen_content) {
        tv_title.setText(titlen_content);
    }

    /**
     * Both content views get the text so it shows whether the EditText or the TextView is visible;
     * a null key listener keeps the EditText enabled and selectable but stops typing into it.
     */
    public void setEt_content(String content) {
        et_content.setText(content);
        tv_content.setText(content);
        et_content.setEnabled(true);
        et_content.setKeyListener(null);
        et_content.setTextIsSelectable(true);
        tv_content.setTextIsSelectable(true);
    }

    /**
     * Reads from the EditText only; setEt_content writes the same text into tv_content, so the
     * value matches what either view shows after that call.
     */
    public String getEt_content() {
        return et_content.getText().toString();
    }

    /**
     * Switches the display to tv_content, which setEt_content keeps in step with the EditText, and
     * shows the iv_daohang image; the returned ll_line is the whole row, and each call repeats the
     * switch.
     */
    public LinearLayout getContainer() {
        iv_daohang.setVisibility(VISIBLE);
        et_content.setVisibility(GONE);
        tv_content.setVisibility(VISIBLE);
        return ll_line;
    }

    /**
     * Same switch as getContainer, with the given bitmap set on iv_daohang first.
     */
    public LinearLayout getContainerForTelNo(Bitmap bitmap) {
        iv_daohang.setImageBitmap(bitmap);
        iv_daohang.setVisibility(VISIBLE);
        et_content.setVisibility(GONE);
        tv_content.setVisibility(VISIBLE);
        return ll_line;
    }

    /**
     * Keeps the EditText enabled but without a key listener, so canSelect only decides whether
     * text in either content view can be selected, not whether it can be edited.
     */
    public void setTextIsSelecter(boolean canSelect) {
        et_content.setEnabled(true);
        et_content.setKeyListener(null);
        et_content.setTextIsSelectable(canSelect);
        tv_content.setTextIsSelectable(canSelect);
    }
}
