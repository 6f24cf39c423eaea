/*
 * Provides a reason entry box with Cancel and OK buttons and hands the outcome to a registered
 * callback. By default, OK refuses an empty reason with a toast and makes no callback, while
 * setEditCanBeNull(true) lets an empty reason through. With no callback set, both buttons do
 * nothing, and the empty check is skipped as well.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogRejectView extends FrameLayout {

    @ViewInject(R.id.et_opinion)
    EditText et_opinion;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    Context mContext;
    /**
     * False by default, so a reason is required until setEditCanBeNull(true) is called.
     */
    private boolean editCanBeNull = false;
    IButtonCallback icallBack = null;

    public DialogRejectView(Context context) {
        super(context);
        init(context, null);
    }

    public DialogRejectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogRejectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * context is final so the OK listener can use it for the toast.
     */
    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        View mContentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_reject, this, true);
        x.view().inject(mContentView);

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onCancelClick();
                }
            }
        });

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    String opinion = et_opinion.getText().toString();
                    if (!editCanBeNull) {
                        // Only empty text is rejected; a reason made of spaces has a non-zero
                        // length and is accepted.
                        if (opinion == null || opinion.length() == 0) {
                            Toast.makeText(context, "原因不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached only when a callback is set and the opinion is either non-empty or
                    // allowed to be empty.
                    icallBack.onOKClick(opinion);
                }
            }
        });

    }

    public void setOnClickCallBack(IButtonCallback iButtonCallback) {
        this.icallBack = iButtonCallback;
    }

    public void setEditViewHint(String hint) {
        et_opinion.setHint(hint);
    }

    /**
     * 是否可以不输入原因
     * true:可以不输入！，false:不可以不输入
     */
    public void setEditCanBeNull(boolean editCanBeNull) {
        this.editCanBeNull = editCanBeNull;
    }

    public interface IButtonCallback {
        public void onOKClick(String opinion);

        public void onCancelClick();
    }
}
