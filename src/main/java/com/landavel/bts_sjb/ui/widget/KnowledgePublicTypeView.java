/*
 * One tab-like label in a row of type choices. initTitle sets its text, and selectView switches it
 * between a selected and an unselected look; both need init to have injected the views first.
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

public class KnowledgePublicTypeView extends FrameLayout {
    Context mContext;
    View view;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.view_select)
    View view_select;

    public KnowledgePublicTypeView(Context context) {
        super(context);
        init(context, null);
    }

    public KnowledgePublicTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public KnowledgePublicTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    /**
     * The inflated layout is attached to this view, and inject then binds tv_name and view_select
     * from it.
     */
    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_knowledge_public_type, this, true);
        x.view().inject(view);

    }

    public void initTitle(String title){
        tv_name.setText(title);
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space, so the item keeps the same size whether
     * or not it is selected.
     */
    public void selectView(boolean ifSelect){
        if (ifSelect){
            tv_name.setTextColor(getResources().getColor(R.color.black1_all));
            view_select.setVisibility(VISIBLE);
        }else{
            tv_name.setTextColor(getResources().getColor(R.color.black4_all));
            view_select.setVisibility(INVISIBLE);
        }
    }

}
