/*
 * Holds at most one non-cancelable loading dialog per instance: showDialog closes any open one
 * before showing a new one, hideDialog dismisses and forgets it, and isShow reports whether it is
 * still on screen.
 */
package com.landavel.bts_sjb.business.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * 加载中对话框：内容为调用方给出的布局，不可取消，hideDialog 关闭
 */
public class LoadingUtil {
    private Dialog dialog;

    public void showDialog(Activity activity, int layoutRes) {
        hideDialog();
        dialog = new Dialog(activity);
        dialog.setContentView(layoutRes);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
