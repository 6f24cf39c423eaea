/*
 * One editable row for an AfterServerList.Server, showing its name, an editable count and price,
 * and a delete button. refreshData binds a server, fills the fields, and registers watchers that
 * call CountChangeCallBack.sendCount on each count or price edit. The parent can then recompute
 * totals, for example with getTotalMoney. getServer writes the edited text back into the bound
 * server, and a delete click passes that server to IdRemoveCallBack.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.AfterServerList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HaveDeleteAfterServerView extends FrameLayout {

    Context mContext;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;

    IdRemoveCallBack idRemoveCallBack;
    CountChangeCallBack countChangeCallBack;
    /**
     * Bound by refreshData. A delete click sends this object, which is null before the first
     * refresh.
     */
    private AfterServerList.Server server;
    /**
     * Both watchers are kept so refreshData can remove them before refilling. This stops watchers
     * from piling up on a reused row and keeps the fill from triggering the callback.
     */
    private TextWatcher priceWatcher;
    private TextWatcher countWatcher;

    public HaveDeleteAfterServerView(Context context) {
        super(context);
        init(context, null);
    }

    public HaveDeleteAfterServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HaveDeleteAfterServerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_have_delete_after_server, this, true);
        x.view().inject(view);
        initEvent();
    }

    private void initEvent() {
        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idRemoveCallBack != null) {
                    idRemoveCallBack.sendInfo(server);
                }
            }
        });
    }


    public void refreshData(AfterServerList.Server server) {
        this.server = server;
        // Only priceWatcher is checked because both watchers are always assigned together below.
        if (priceWatcher != null) {
            et_price.removeTextChangedListener(priceWatcher);
            et_count.removeTextChangedListener(countWatcher);
        }
        tv_name.setText(server.name);

        // A zero count is shown as 1 and also written into server.num, so the model and the field
        // agree.
        if (server.num != 0) {
            et_count.setText("" + server.num);
        } else {
            et_count.setText("" + 1);
            server.num = 1;
        }
        if (server.money != 0) {
            et_price.setText("" + server.money);
        } else {
            et_price.setText("" + 0);
        }

        et_price.addTextChangedListener(priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Fires while each change is applied and carries no value, so the receiver has to read
            // the rows itself.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countChangeCallBack != null) {
                    countChangeCallBack.sendCount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_count.addTextChangedListener(countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countChangeCallBack != null) {
                    countChangeCallBack.sendCount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Updates the bound server object in place. The count goes through Integer.parseInt, so a
     * count that is not a whole number keeps the previous num.
     */
    public AfterServerList.Server getServer() {
        // An empty count field stores 0.
        if (TextUtils.isEmpty(et_count.getText().toString())) {
            server.num = 0;
        } else {
            try {
                server.num = Integer.parseInt(et_count.getText().toString());
            } catch (NumberFormatException e) {
                // Unreadable text keeps the previous num.
            }
        }
        // An empty price or the prompt text "请输入价格" stores 0; any other text is parsed as a float.
        if (TextUtils.isEmpty(et_price.getText().toString()) || "请输入价格".equals(et_price.getText().toString())) {
            server.money = 0;
        } else {
            server.money = Float.parseFloat(et_price.getText().toString());
        }
        return server;
    }

    /**
     * 获取此条信息的总金额值
     */
    public float getTotalMoney() {
        // The count is parsed as an int and the price as a float: count "3" with price "12.5"
        // gives 37.5.
        if (!TextUtils.isEmpty(et_count.getText().toString()) && !TextUtils.isEmpty(et_price.getText().toString())) {
            try {
                return Integer.parseInt(et_count.getText().toString()) * Float.parseFloat(et_price.getText().toString());
            } catch (NumberFormatException e) {
                // Partial or unreadable text, like "." or "1.5" in the whole-number count, counts as zero.
                return 0f;
            }
        } else {
            return 0f;
        }

    }


    /**
     * Notified with the bound server when the delete button is clicked.
     */
    public interface IdRemoveCallBack {
        void sendInfo(AfterServerList.Server server);
    }

    public void setIdRemoveCallBack(IdRemoveCallBack callBack) {
        this.idRemoveCallBack = callBack;
    }

    public void setCountChangeCallBack(CountChangeCallBack callBack) {
        this.countChangeCallBack = callBack;
    }

    /**
     * Notified on each count or price edit, without the new values.
     */
    public interface CountChangeCallBack {
        void sendCount();
    }

}
