/*
 * Adds nothing to ListViewNoScroll. Each of the three constructors forwards its arguments to the
 * matching superclass constructor, so the view can be created from code or from XML, with or
 * without a style.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elberio.platform.ui.widget.ListViewNoScroll;

/**
 * 嵌在列表或ScrollView中的ListView：即平台的ListViewNoScroll（按全部行的高度测量）
 */
public class ListviewInListview extends ListViewNoScroll {
    public ListviewInListview(Context context) {
        super(context);
    }

    public ListviewInListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListviewInListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
