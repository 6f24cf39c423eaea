/*
 * Tab-style button that shows an icon and a title, lets callers set the pixel width of its inner
 * row, and forwards clicks to an optional callback.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ButtonCustomDetailView extends FrameLayout implements View.OnClickListener{
    Context mContext;
    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_customdetail)
    LinearLayout ll_customdetail;
    View view;
    IClickCallback icallBack = null;

    public ButtonCustomDetailView(Context context) {
        super(context);
        init(context,null);
    }

    public ButtonCustomDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute set is dropped here, so no XML attributes on this view are applied by
        // init. The content comes from initBtnContent instead.
        init(context,null);
    }

    public ButtonCustomDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private void init(Context mContext,AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_clientmanager_tabbutton, this, true);
        x.view().inject(view);
    }

    /**
     * iconId must be a drawable resource id, because it is loaded through getDrawable.
     */
    public void initBtnContent(int iconId, String title) {
        iv_icon.setImageDrawable(getResources().getDrawable(iconId));
        tv_title.setText(title);
    }

    /**
     * The width is in pixels. LayoutParams constants such as MATCH_PARENT also work, since they
     * are ints. This relies on ll_customdetail already having layout params, which it gets when
     * the layout is inflated into this view.
     */
    public void changeWidth(int width) {
        ViewGroup.LayoutParams params = ll_customdetail.getLayoutParams();
        params.width = width;
        ll_customdetail.setLayoutParams(params);
    }

    /**
     * Forwards the click to the callback, and does nothing if no callback has been set.
     */
    @Override
    public void onClick(View v) {
        if(icallBack!=null)icallBack.onClick();
    }

    public interface IClickCallback{
        void onClick();
    }
    public void setOnClickCallBack(IClickCallback icallBack){
        this.icallBack = icallBack;
    }

}
