/*
 * Builds a two-line text widget by inflating ata_view_textupdown into this FrameLayout and keeping
 * references to its two TextViews. Every constructor ends in init, so both views exist before
 * either setter is called. The title can come from the title_text XML attribute. The content is
 * only ever set from code, through setTv_content.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.R;

/**
 * 上下两行文字控件：上面是内容，下面是标题
 */
public class TextUpDownATAView extends FrameLayout {

    TextView tv_content;
    TextView tv_title;

    public TextUpDownATAView(Context context) {
        super(context);
        init(context, null);
    }

    public TextUpDownATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextUpDownATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ata_view_textupdown, this, true);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (attrs != null) {
            // Only title_text is read from the styled attributes, and the TypedArray is recycled
            // right after, as TypedArray requires once its values are read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextUpDownATAView);
            tv_title.setText(a.getText(R.styleable.TextUpDownATAView_title_text));
            a.recycle();
        }
    }

    public void setTv_content(String content) {
        tv_content.setText(content);
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }
}
