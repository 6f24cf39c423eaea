/*
 * Compound row that inflates a fixed layout with a title, read-only content text, a right arrow
 * and a bottom divider. Title, content hint and arrow visibility are read from XML attributes. The
 * setters and getters all act on these four inflated views, and the arrow and divider can be
 * hidden at runtime.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.platform.R;

/**
 * 标题与只读内容一行的组合控件，右侧箭头表示可点击选择
 */
public class LineShowCommonATAView extends FrameLayout {

    TextView tv_title;
    TextView tv_content;
    ImageView iv_arrow;
    View vw_lineunderinfo;

    public LineShowCommonATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineShowCommonATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineShowCommonATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout goes inside this FrameLayout and the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.ata_view_line_showcommon, this, true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        vw_lineunderinfo = findViewById(R.id.vw_lineunderinfo);
        // Instances created in code pass null and skip the attributes, keeping the layout's own
        // text.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineShowCommonATAView);
            // A missing title_text attribute gives null, which clears the title.
            tv_title.setText(a.getText(R.styleable.LineShowCommonATAView_title_text));
            tv_content.setHint(a.getText(R.styleable.LineShowCommonATAView_content_hinttext));
            // The arrow is shown by default. false makes it INVISIBLE, so it still takes up its
            // space.
            if (!a.getBoolean(R.styleable.LineShowCommonATAView_arrow_show, true)) {
                iv_arrow.setVisibility(INVISIBLE);
            }
            // The TypedArray must be recycled once its values are read.
            a.recycle();
        }
    }

    public void setTv_title(CharSequence title) {
        tv_title.setText(title);
    }

    public void setTv_content(CharSequence content) {
        tv_content.setText(content);
    }

    public void setTv_contentColor(int color) {
        tv_content.setTextColor(color);
    }

    public CharSequence getTv_Content() {
        return tv_content.getText();
    }

    public String getTv_ContentForStr() {
        // Returns only the content text, never the hint; an empty view gives "".
        return tv_content.getText().toString();
    }

    /**
     * 内容为空时显示的提示
     */
    public void settv_EtHint(String hint) {
        tv_content.setHint(hint);
    }

    public void setTime(String time) {
        // Same effect as setTv_content.
        tv_content.setText(time);
    }

    /**
     * 右侧箭头的显示状态：View.VISIBLE、INVISIBLE或GONE
     */
    public void setArrowStatus(int visibility) {
        iv_arrow.setVisibility(visibility);
    }

    public void setLineHiden() {
        // Uses GONE, so the row also loses the divider's height.
        vw_lineunderinfo.setVisibility(GONE);
    }
}
