/*
 * Pop-up with a title, a text field and cancel/confirm buttons. A text watcher keeps confirm
 * enabled only while the trimmed text is non-empty. xUtils routes both button taps to onClick,
 * which calls the matching callback. The setters return the view for chaining, and getContent
 * returns the trimmed text.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopupEditView extends RelativeLayout {

    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_comfirm)
    TextView tv_comfirm;

    public PopupEditView(Context context) {
        super(context);
        init(context);
    }

    public PopupEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopupEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edittext, this, true);
        x.view().inject(view);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input, such as three spaces, trims to length 0 and disables
                // confirm.
                if (s.toString().trim().length() != 0)
                    tv_comfirm.setEnabled(true);
                else
                    tv_comfirm.setEnabled(false);
            }
        });
    }

    /**
     * Bound by x.view().inject in init. Both callbacks must be set before either button is tapped.
     */
    @Event({R.id.tv_cancel, R.id.tv_comfirm})
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_cancel:
                cancleClick.Click();
                break;
            case R.id.tv_comfirm:
                comfirmClick.Click();
                break;
        }
    }

    private CancleClick cancleClick;

    private ComfirmClick comfirmClick;

    /**
     * Setting text runs the watcher, so the confirm state follows the new content.
     */
    public void setEt_content(String content) {
        et_content.setText(content);
    }

    public PopupEditView setCancleClick(CancleClick cancleClick) {
        this.cancleClick = cancleClick;
        return this;
    }

    public PopupEditView setComfirmClick(ComfirmClick comfirmClick) {
        this.comfirmClick = comfirmClick;
        return this;
    }

    public PopupEditView setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    /**
     * Trimmed, matching the check that enables confirm.
     */
    public String getContent() {
        return et_content.getText().toString().trim();
    }

    public interface CancleClick {
        void Click();
    }

    public interface ComfirmClick {
        void Click();
    }

}
