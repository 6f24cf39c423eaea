/*
 * Adds nothing to GridViewNoScroll. Its three constructors forward to the matching superclass
 * constructors, so it works from code and from XML.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elberio.platform.ui.widget.GridViewNoScroll;

/**
 * 嵌在列表中的GridView：即平台的GridViewNoScroll（按全部行的高度测量）
 */
public class MyGridView extends GridViewNoScroll {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
