/*
 * Search-style text field with a clear control. It inflates its own layout, applies an optional
 * background colour and hint from XML attributes, and reports to an OnCloseListener whenever the
 * text is cleared. The clear tap and the text watcher both lead to onClose, and neither reads the
 * boolean that onClose returns.
 */
package com.elberio.platform.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elberio.platform.R;

public class EditATAView extends LinearLayout {
    LinearLayout ll_editview_main;
    LinearLayout ll_editview_fork;
    EditText et_editview_text;

    private OnCloseListener mOnCloseListener;

    public EditATAView(Context context) {
        super(context);
        init(context, null);
    }

    public EditATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @SuppressLint("ResourceAsColor")
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ata_view_edit_view, this, true);
        ll_editview_main = (LinearLayout) findViewById(R.id.ll_editview_main);

        et_editview_text = (EditText) findViewById(R.id.et_editview_text);

        ll_editview_fork = (LinearLayout) findViewById(R.id.ll_editview_fork);

        if (!(attrs == null)) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditATAView);

            // Without this attribute the colour defaults to 0, which is fully transparent.
            ll_editview_main.setBackgroundColor(a.getColor(R.styleable.EditATAView_edit_background, 0));

            // A missing hint attribute gives null, which clears any hint set in the layout.
            et_editview_text.setHint(a.getString(R.styleable.EditATAView_edit_hint_text));

        }

        loadEvent();

    }


    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
            // Setting empty text also runs the watcher below, which sees the empty text and calls
            // onClose, so one tap can reach the listener through both paths.
            et_editview_text.setText("");
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
        }
    };

    private void loadEvent() {
        ll_editview_fork.setOnClickListener(mOnClickListener);

        et_editview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This fires on any edit that leaves the field empty, such as deleting the last
                // character from the keyboard, not only on the clear tap.
                if (mOnCloseListener != null && TextUtils.isEmpty(charSequence.toString())) {
                    mOnCloseListener.onClose();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public String getEditText() {
        return et_editview_text.getText().toString();
    }

    public void setEditText(String editText) {
        this.et_editview_text.setText(editText);
    }

    public interface OnCloseListener {
        public boolean onClose();
    }
}
