/*
 * Builds AlertDialogs on the given context. Two confirm variants call IButtonCallBack from their
 * 确定 button. A one-line input dialog reports trimmed text or cancellation through
 * IInputButtonCallBack. The constructor used decides which callback is set; the other stays null,
 * and its buttons then only close the dialog. Listeners read the callback fields at click time, so
 * setConfirmCallBack after a dialog is shown still takes effect.
 */
package com.landavel.bts_sjb.business.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 确认对话框（删除、退出等操作前确认），以及输入一行文字的对话框
 */
public class DeleteLogUtil {
    private final Context context;
    private IButtonCallBack confirmCallBack;
    private IInputButtonCallBack inputCallBack;

    public DeleteLogUtil(Context context) {
        this.context = context;
    }

    public DeleteLogUtil(Context context, IButtonCallBack confirmCallBack) {
        this.context = context;
        this.confirmCallBack = confirmCallBack;
    }

    public DeleteLogUtil(Context context, IInputButtonCallBack inputCallBack) {
        this.context = context;
        this.inputCallBack = inputCallBack;
    }

    public void setConfirmCallBack(IButtonCallBack confirmCallBack) {
        this.confirmCallBack = confirmCallBack;
    }

    /**
     * Message only, no title; 取消 has a null listener and just dismisses the dialog.
     */
    public void showDialog(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", confirmListener())
                .setNegativeButton("取消", null)
                .show();
    }

    // 服务到期等提醒：确定后执行回调（如去续费）
    public void showServerDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", confirmListener())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Gives results only when built with the IInputButtonCallBack constructor; closing with the
     * back key calls neither callback, since only the two buttons have listeners.
     */
    public void showInputDialog(String hint) {
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        new AlertDialog.Builder(context)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (inputCallBack != null) {
                            // Trimmed, so whitespace-only input arrives as an empty string, which
                            // the receiver has to handle.
                            inputCallBack.onOkClick(editText.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (inputCallBack != null) {
                            inputCallBack.onCancleClick();
                        }
                    }
                })
                .show();
    }

    /**
     * A new listener per dialog, shared by showDialog and showServerDialog so both behave the same
     * on 确定.
     */
    private DialogInterface.OnClickListener confirmListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmCallBack != null) {
                    confirmCallBack.confirmClick();
                }
            }
        };
    }

    public interface IButtonCallBack {
        void confirmClick();
    }

    public interface IInputButtonCallBack {
        void onOkClick(String text);

        void onCancleClick();
    }
}
