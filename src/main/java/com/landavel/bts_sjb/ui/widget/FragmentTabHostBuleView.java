/*
 * A tab button made of a single title text: initTitle sets the text, and selectView sets the
 * title's selected state.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FragmentTabHostBuleView extends FrameLayout {

    View view;
    Context mContext;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    public FragmentTabHostBuleView(Context context) {
        super(context);
        init(context,null);
    }

    public FragmentTabHostBuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor passes null to init, so XML attributes given here are never read.
        init(context,null);
    }

    public FragmentTabHostBuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_clientmanager_tabbutton_only_text, this, true);
        x.view().inject(view);
    }
    public void initTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Sets the selected flag on the title text only, not on this FrameLayout.
     */
    public void selectView(boolean isSelect) {
        tv_title.setSelected(isSelect);
    }
}
