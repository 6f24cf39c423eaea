/*
 * Search box built from an inflated layout. Text changes toggle the clear button and report each
 * new text. The keyboard's search or Enter key and the search button both go through submit, which
 * hides the keyboard and reports the current text. The clear button empties the field and then
 * calls the close listener. Listeners can be set at any time, because each callback checks for
 * null first.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.R;

/**
 * 搜索框：输入关键字，点搜索或键盘的搜索键提交，点×清空
 */
public class SearchATAView extends FrameLayout {

    EditText et_search;
    View fl_search_clear;
    TextView tv_search_query;

    private OnQueryTextListener mOnQueryTextListener;
    private OnCloseListener mOnCloseListener;

    public SearchATAView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ata_view_search, this, true);
        et_search = (EditText) findViewById(R.id.et_search);
        fl_search_clear = findViewById(R.id.fl_search_clear);
        tv_search_query = (TextView) findViewById(R.id.tv_search_query);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchATAView);
            // Overrides the layout's hint only when the attribute is present.
            CharSequence hint = a.getText(R.styleable.SearchATAView_edit_hint_text);
            if (hint != null) {
                et_search.setHint(hint);
            }
            a.recycle();
        }

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The × shows only while there is text. Clearing through the × also runs this with
                // an empty string, which hides the × and reports "" to onQueryTextChange.
                fl_search_clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboards send either IME_ACTION_SEARCH or an Enter key event. Acting only on
                // ACTION_DOWN stops one key press from submitting twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit();
                    // Returning true consumes the action, so the keyboard's default handling does
                    // not run.
                    return true;
                }
                return false;
            }
        });
        tv_search_query.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        fl_search_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires onTextChanged first, so onQueryTextChange("") arrives before
                // onClose.
                et_search.setText("");
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    private void submit() {
        // The service lookup can return null, which the check guards; hiding uses the field's
        // window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }
        if (mOnQueryTextListener != null) {
            // The text is passed as typed, untrimmed, and may be empty.
            mOnQueryTextListener.onQueryTextSubmit(getSearchviewText());
        }
    }

    public void setOnQueryBtnClickListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public String getSearchviewText() {
        return et_search.getText().toString();
    }

    public void setSearchviewText(String text) {
        // Also fires onQueryTextChange through the text watcher.
        et_search.setText(text);
    }

    /**
     * 提交（点搜索）与文字改变的回调；返回值本控件不读
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * 点×清空后的回调；返回值本控件不读
     */
    public interface OnCloseListener {
        boolean onClose();
    }
}
