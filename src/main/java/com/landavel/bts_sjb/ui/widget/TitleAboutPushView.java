/*
 * A title bar with back, title, right-action and help controls, where help depends on the
 * application's permission object. init inflates the layout and injects the fields. The back
 * listener is attached in onFinishInflate for views inflated from XML, and in the one-argument
 * constructor otherwise. Right content and help share the right side. setRightContent hides the
 * help frame and shows the help icon inside the right frame only if judgeRight has already granted
 * help. judgeRight shows the help frame only if setRightContent has not run. The order of these
 * two calls changes what appears.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TitleAboutPushView extends FrameLayout {


    Context mContext;
    @ViewInject(R.id.iv_help) ImageView iv_help;
    @ViewInject(R.id.fl_help) FrameLayout fl_help;
    @ViewInject(R.id.fl_inputcustomer) FrameLayout fl_inputcustomer;
    @ViewInject(R.id.tv_title) TextView tv_title;
    @ViewInject(R.id.tv_inputcustomer) TextView tv_inputcustomer;
    @ViewInject(R.id.fl_back) FrameLayout fl_back;
    @ViewInject(R.id.ll_popshow) LinearLayout ll_popshow;

    /**
     * The left and right callbacks are read when a click happens, so setting them later still
     * takes effect.
     */
    IATATitleBarRightClick iRightClickCallback;
    IATATitleBarLeftClick iLeftClickCallback;
    IATATitleBarCenterClick iataTitleBarCenterClick;

    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    /**
     * Set by judgeRight and read by setRightContent. It stays false until judgeRight finds the
     * right.
     */
    boolean haveRight;
    /**
     * Becomes true once setRightContent has run, which stops judgeRight from showing the help
     * frame over the right content.
     */
    boolean rightValue=false;

    public TitleAboutPushView(Context context) {
        super(context);
        iataTitleBarCenterClick=null;
        init(context,null);
        // Built in code, so onFinishInflate does not run; the back listener is set here instead.
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLeftClickCallback!= null) {
                    iLeftClickCallback.onLeftClick();
                }
            }
        });
    }

    public TitleAboutPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iataTitleBarCenterClick=null;
        init(context,attrs);
    }

    public TitleAboutPushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iataTitleBarCenterClick=null;
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){

        mContext=context;
        View view= LayoutInflater.from(context).inflate(R.layout.view_title_bar_aboutpush,this,true);
        x.view().inject(view);
    }

    public void setContentTitle(String title, final IATATitleBarCenterClick atataTitleBarCenterClick){
        // A null or empty title keeps the title text from the layout.
        if(title!=null&&title.length()>0) {
            tv_title.setText(title);
        }
        this.iataTitleBarCenterClick = atataTitleBarCenterClick;

        // the listener keeps the callback passed here, not later field updates
        ll_popshow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(atataTitleBarCenterClick!=null){
                    atataTitleBarCenterClick.onCenterClick();
                }
            }
        });
    }


    public void setRightContent(String title, IATATitleBarRightClick iATATitleBarRightClick){
        // Right content takes the help frame's place. If judgeRight has not run yet, this call
        // does not show the help icon.
        fl_help.setVisibility(GONE);
        fl_inputcustomer.setVisibility(VISIBLE);
        if(haveRight){
            iv_help.setVisibility(VISIBLE);
        }
        if(title!=null&&title.length()>0){
            tv_inputcustomer.setText(title);
        }
        this.iRightClickCallback=iATATitleBarRightClick;
        // The listener reads the field when clicked, so setiRightClickCallback can swap the action
        // later.
        fl_inputcustomer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iRightClickCallback != null) {
                    iRightClickCallback.onRightClick();
                }
            }
        });
        rightValue=true;
    }

    public void judgeRight(final String rightType){
        // Casts the application context, so it must be a DDZApplication or this throws.
        ddzApplication= (DDZApplication) mContext.getApplicationContext();
        right=ddzApplication.getDdzHelpUrlRight();
        // When the check fails, fl_help keeps whatever visibility it already had. Both help
        // listeners below are attached either way and open help for the same rightType.
        if(right.checkUrl(rightType)){
            haveRight=true;
            if(!rightValue) {
                fl_help.setVisibility(VISIBLE);
            }
        }else{
            haveRight=false;
        }
        fl_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(mContext,rightType);
            }
        });
        iv_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(mContext,rightType);
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, no back listener is attached.
        if(isInEditMode()){
            return;
        }

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLeftClickCallback!= null) {
                    iLeftClickCallback.onLeftClick();
                }
            }
        });
    }

    public void setiRightClickCallback(IATATitleBarRightClick iRightClickCallback) {
        this.iRightClickCallback = iRightClickCallback;
    }

    public void setiLeftClickCallback(IATATitleBarLeftClick iLeftClickCallback) {
        this.iLeftClickCallback = iLeftClickCallback;
    }

    public void setCenterClickCallback(IATATitleBarCenterClick iataTitleBarCenterClick) {
        this.iataTitleBarCenterClick = iataTitleBarCenterClick;
    }

    /**
     * Called when the right content area is clicked.
     */
    public interface IATATitleBarRightClick{
        void onRightClick();
    }

    /**
     * Called when the back area is clicked.
     */
    public interface IATATitleBarLeftClick{
        void onLeftClick();
    }

    /**
     * Called when the title area is clicked, through the listener set in setContentTitle.
     */
    public interface IATATitleBarCenterClick{
        public   void onCenterClick();
    }

}
