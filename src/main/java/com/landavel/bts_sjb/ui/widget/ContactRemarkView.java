/*
 * One remark entry in a contact's record list. It inflates its row layout once and, on each
 * refresh, shows the remark text, the author's name and the date of the record.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContactRemarkView extends FrameLayout {
    public Context mContext;

    @ViewInject(R.id.tv_remark_man)
    TextView tv_remark_man;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    public ContactRemarkView(@NonNull Context context) {
        super(context);
        initView(context,null);
    }

    public ContactRemarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public ContactRemarkView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_remark,this,true);
        x.view().inject(view);
    }

    /**
     * Takes record.time as milliseconds since the epoch, which is what the java.util.Date
     * constructor expects. Only the day is shown, in the yyyy-MM-dd pattern, so two remarks from
     * the same day show the same date.
     */
    public void refresh(ContactGetlist.Contact.Record record) {
        tv_content.setText(record.content);
        tv_remark_man.setText(record.username);
        tv_time.setText(ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd"));
    }
}
