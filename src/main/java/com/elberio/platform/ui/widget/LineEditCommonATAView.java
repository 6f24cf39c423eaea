/*
 * Labelled form row with an optional leading icon, a title, an editable value and a trailing
 * arrow, plus divider lines under the icon and under the row. When the row is created from XML,
 * the attributes set colours, sizes, texts, visibility and editability once. Afterwards callers
 * read and change the value and input behaviour through the public methods.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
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

public class LineEditCommonATAView extends FrameLayout {

    public LineEditCommonATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineEditCommonATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineEditCommonATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    LinearLayout ll_line;
    ImageView iv_icon;
    TextView tv_title;
    EditText et_content;
    ImageView iv_arrow;

    View vw_lineundericon;
    View vw_lineunderinfo;

    private void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.ata_view_line_edit_common, this, true);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

        vw_lineundericon = findViewById(R.id.vw_lineundericon);
        vw_lineunderinfo = findViewById(R.id.vw_lineunderinfo);

        // In the layout editor the children are bound but the attributes are skipped, leaving the
        // layout's own look.
        if (v.isInEditMode())
            return;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineEditCommonATAView);

            // Every colour in this block is read as a resource id and resolved through
            // getResources().getColor. So line_background, title_color, content_color and
            // content_hintcolor must be @color references whenever attributes are present; an
            // absent one gives id 0, which cannot be resolved and throws.
            ll_line.setBackgroundColor(getResources().getColor(a.getResourceId(R.styleable.LineEditCommonATAView_line_background, 0)));
            iv_icon.setImageResource(a.getResourceId(R.styleable.LineEditCommonATAView_icon_src, 0));
            boolean iconShow = a.getBoolean(R.styleable.LineEditCommonATAView_icon_show, true);
            if (!iconShow) {
                // GONE removes the icon's space, and the same flag hides its divider further down.
                iv_icon.setVisibility(GONE);
            }
            // Pixel sizes default to 30 px when absent; setTextSize with COMPLEX_UNIT_PX keeps the
            // value unscaled.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.LineEditCommonATAView_title_size, 30));
            tv_title.setTextColor(getResources().getColor(a.getResourceId(R.styleable.LineEditCommonATAView_title_color, 0)));
            tv_title.setText(a.getText(R.styleable.LineEditCommonATAView_title_text));


            // This defaults to true, so a row is editable unless content_editenable is false.
            boolean isEditEnable = a.getBoolean(R.styleable.LineEditCommonATAView_content_editenable, true);
            et_content.setEnabled(isEditEnable);

            et_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.LineEditCommonATAView_content_size, 30));
            et_content.setTextColor(getResources().getColor(a.getResourceId(R.styleable.LineEditCommonATAView_content_color, 0)));
            et_content.setHintTextColor(getResources().getColor(a.getResourceId(R.styleable.LineEditCommonATAView_content_hintcolor, 0)));
            CharSequence content_hinttext = a.getText(R.styleable.LineEditCommonATAView_content_hinttext);
            // An empty or absent hint leaves whatever hint the inflated layout defines.
            if (content_hinttext != null && content_hinttext.length() > 0)
                et_content.setHint(content_hinttext);

            boolean isShowArrow = a.getBoolean(R.styleable.LineEditCommonATAView_arrow_show, true);
            if (!isShowArrow) {
                // INVISIBLE keeps the arrow's space in the row, unlike the icon's GONE.
                iv_arrow.setVisibility(INVISIBLE);
            } else {
                iv_arrow.setImageResource(a.getResourceId(R.styleable.LineEditCommonATAView_arrow_src, 0));
            }

            if (!iconShow) {
                vw_lineundericon.setVisibility(GONE);
            } else {
                // Unlike the row divider below, this one defaults to off; when off, the view is
                // not hidden, just left with the layout's background.
                boolean isLineIconShow = a.getBoolean(R.styleable.LineEditCommonATAView_lineundericon_show, false);
                if (isLineIconShow) {
                    vw_lineundericon.setBackgroundColor(getResources().getColor(a.getResourceId(R.styleable.LineEditCommonATAView_lineundericon_background, 0)));
                }
            }
            // This defaults to on; false likewise keeps the layout's colour rather than hiding the
            // line.
            boolean isLineInfoShow = a.getBoolean(R.styleable.LineEditCommonATAView_lineunderinfo_show, true);
            if (isLineInfoShow) {
                vw_lineunderinfo.setBackgroundColor(getResources().getColor(a.getResourceId(R.styleable.LineEditCommonATAView_lineunderinfo_background, 0)));
            }

        }
    }

    public String getEt_ContentForStr() {
        return et_content.getText().toString();
    }

    private Object objEtContent;

    /**
     * Null is ignored, leaving the current text; any other value is shown through toString, so
     * 12.5 shows as "12.5".
     */
    public void setEt_content(Object value) {
        if (value != null) {
            objEtContent = value;
            et_content.setText(value.toString());
        }
    }

    public void setEt_contentOnFocusChangeListener(OnFocusChangeListener listener) {
        et_content.setOnFocusChangeListener(listener);
    }


    public void setTv_title(CharSequence text) {
        tv_title.setText(text);
    }

    public void setInputTypePhone() {
        et_content.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setInputTypeNum() {
        // This allows digits and a decimal point but no sign; setInputTypeSignedNum adds the sign.
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void setInputTypeSignedNum() {
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * 设置默认提示信息
     */
    public void setEt_hint(String text) {
        et_content.setHint(text);
    }

    public void setEnable(boolean status) {
        et_content.setEnabled(status);
    }

    /**
     * 设置为不可编辑、可选中状态
     */
    public void setedit(boolean status) {
        // The status argument is not read. Every call makes the field read-only but selectable by
        // removing its key listener, and nothing in this class restores it.
        et_content.setKeyListener(null);
        et_content.setTextIsSelectable(true);
    }


}
