/*
 * Title bar that expects its back area, title, right text, right container and right image as
 * children with fixed ids, binds them once inflation finishes, and routes taps to optional
 * callbacks. The back area calls the left callback if one is set and otherwise finishes the
 * hosting TitleATAActivity; the right area only calls its callback. The setters touch the bound
 * children directly, so they need onFinishInflate to have run outside edit mode.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.platform.R;
import com.elberio.platform.ui.form.TitleATAActivity;

public class BarTitleATAView extends FrameLayout {


    public BarTitleATAView(Context context) {
        super(context);
        initTitleBar(context,null);
    }

    public BarTitleATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitleBar(context,attrs);
    }

    public BarTitleATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitleBar(context,attrs);
    }

    /**
     * 父布局容器
     */
    TitleATAActivity mContext;


    private void initTitleBar(Context context, AttributeSet attrs) {
        // mContext stays null in the layout editor or when the bar is hosted by another context
        // type, so a back tap without a callback then does nothing.
        if(!isInEditMode() && getContext() instanceof TitleATAActivity){
            mContext = (TitleATAActivity)context;
        }
    }

    FrameLayout fl_back;
    TextView tv_title;
    TextView tv_right;
    FrameLayout fl_right;


    ImageView iv_image;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(!isInEditMode()){
            fl_back = (FrameLayout)findViewById(R.id.fl_back);
            tv_title = (TextView)findViewById(R.id.tv_title);
            tv_right = (TextView)findViewById(R.id.tv_right);
            fl_right = (FrameLayout)findViewById(R.id.fl_right);
            iv_image = (ImageView) findViewById(R.id.iv_image) ;
            fl_back.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The callback is read at tap time, so one set after inflation is honoured; a
                    // left callback replaces the default finish entirely.
                    if(iLeftClickCallback!=null){
                        iLeftClickCallback.onLeftClick();
                    } else if(mContext!=null){
                        mContext.finish();
                    }

                }
            });


            fl_right.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The right container takes taps whether it shows text or an image; with no
                    // callback the tap is ignored.
                    if(iRightClickCallback!=null){
                        iRightClickCallback.onRightClick();
                    }
                }
            });
        }

    }

    public void setTitle(String title){
        tv_title.setText(title);
    }

    /**
     * 设置标题栏右侧文字Title
     */
    public void setRight(String right){
        tv_right.setText(right);
    }

    public String getRightText() {
        return tv_right.getText().toString();
    }

    /**
     * 右侧布局显示状态 支持visible,gone
     */
    public void setRightStatus(int status) {
        // This changes only the text view; the image shown by setRightIamge keeps its own
        // visibility.
        tv_right.setVisibility(status);
    }
    /**
     * 设置标题栏右侧image
     */
    public void setRightIamge(int resourceid){
        // The text is hidden so image and text are not shown together; nothing here shows the text
        // again, though setRightStatus can.
        tv_right.setVisibility(View.GONE);
        iv_image.setVisibility(View.VISIBLE);
        iv_image.setImageResource(resourceid);

    }

    public ImageView getRightIamgeView(){

        return iv_image;

    }


    IATATitleBarRightClick iRightClickCallback;
    IATATitleBarLeftClick  iLeftClickCallback;

    public void setiRightClickCallback(IATATitleBarRightClick iRightClickCallback) {
        this.iRightClickCallback = iRightClickCallback;
    }


    public void setiLeftClickCallback(IATATitleBarLeftClick iLeftClickCallback) {
        this.iLeftClickCallback = iLeftClickCallback;
    }

    public interface IATATitleBarRightClick{
        void onRightClick();
    }

    public interface  IATATitleBarLeftClick{
        void onLeftClick();

    }
}
