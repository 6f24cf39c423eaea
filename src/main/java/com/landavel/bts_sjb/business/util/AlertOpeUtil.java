/*
 * Builds non-cancelable AlertDialogs that report the user's choice to the single IAlertCallBack
 * given at construction. Both show methods share builder, which sets the title, message and
 * confirm button; showDialog adds a cancel button on top of that.
 */
package com.landavel.bts_sjb.business.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;

/**
 * 操作提示对话框：showDialog 有确定和取消，showDialog2 只有确定
 */
public class AlertOpeUtil {
    private final Context context;
    private final IAlertCallBack callBack;

    /**
     * The context must be able to host a dialog window, such as an Activity.
     */
    public AlertOpeUtil(Context context, IAlertCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void showDialog(String title, String message) {
        builder(title, message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel routes to onCancelBack; AlertDialog dismisses itself after either
                        // button is clicked.
                        callBack.onCancelBack();
                    }
                })
                .show();
    }

    public void showDialog2(String title, String message) {
        builder(title, message).show();
    }

    /**
     * setCancelable(false) blocks back presses and outside taps, so the dialog closes only through
     * a button, and the callback always learns which one. With showDialog2 that is always
     * onOkCallBack.
     */
    private AlertDialog.Builder builder(String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onOkCallBack();
                    }
                });
    }
}
