/*
 * Base activity whose layouts contain a BarTitleATAView with id tb_base. After each
 * setContentView(int), the bar is looked up and kept, and the setters forward title text,
 * right-side text or image, visibility and click callbacks to it. Subclasses must call
 * setContentView with a layout id before any setter, because until then the field is null.
 */
package com.elberio.platform.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.elberio.platform.R;
import com.elberio.platform.ui.widget.BarTitleATAView;

/**
 * 存在标题栏的基类
 */
public class TitleATAActivity extends FragmentActivity {

    public BarTitleATAView barTitleATAView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after super so the inflated layout is in place; only this layout-id overload
        // binds the bar.
        initBaseView();
    }

    private void initBaseView() {
        try {
            // A missing id gives null rather than an exception, so the log only covers a view of
            // another type under this id.
            barTitleATAView = (BarTitleATAView) findViewById(R.id.tb_base);
        } catch (Exception e) {
            Log.d("DDZ", "未找到R.id.tb_base标题栏");
        }
    }


    public void setTitleBarText(String title) {
        barTitleATAView.setTitle(title);
    }

    public void setTitleBarRightText(String rightTitle, BarTitleATAView.IATATitleBarRightClick iRightClickCallback) {
        barTitleATAView.setRight(rightTitle);
        barTitleATAView.setiRightClickCallback(iRightClickCallback);
    }


    public void setTitleBarRightText(String rightTitle) {
        barTitleATAView.setRight(rightTitle);
    }

    public String getTitleBarRightText() {
        return barTitleATAView.getRightText();
    }


    public void setTitleBarRightImage(int rightResourceId, BarTitleATAView.IATATitleBarRightClick iRightClickCallback) {
        barTitleATAView.setRightIamge(rightResourceId);
        barTitleATAView.setiRightClickCallback(iRightClickCallback);
    }

    public ImageView getRightIamgeView() {
        return barTitleATAView.getRightIamgeView();
    }


    /**
     * 右侧布局显示状态 支持visible,gone
     */
    public void setRightStatus(int status) {
        barTitleATAView.setRightStatus(status);
    }

    public void setBackOnlick(BarTitleATAView.IATATitleBarLeftClick iLeftClickCallback) {
        barTitleATAView.setiLeftClickCallback(iLeftClickCallback);
    }


}
