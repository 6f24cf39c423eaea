/*
 * A tappable line with a title, a contact text and a phone icon that opens the dialer.
 * refreshHaveCall stores a Callcontent and shows its title and name. A click then dials that
 * content's phone, or, when the name contains commas, lists each name:phone pair in a dialog and
 * dials the one picked. With no Callcontent stored, a click dials whatever text the contact field
 * shows. callPhone opens the dialer only for a non-empty number.
 */
package com.landavel.bts_sjb.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Callcontent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/****
 * 可打电话
 */
public class HaveCallImageView extends FrameLayout {

    /**
     * Null until refreshHaveCall receives a non-null value; the click handler picks its path on
     * whether this is set.
     */
    Callcontent callcontent;
    Context mContext;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_customerphone)
    TextView tv_customerphone; //客户名称或号码
    @ViewInject(R.id.iv_customerphone)
    ImageView iv_customerphone;

    public HaveCallImageView(Context context) {
        super(context);
        init(context,null);
    }

    public HaveCallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public HaveCallImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    public void init(Context mContext, AttributeSet attrs) {
        this.mContext = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_havephone_line, this, true);
        x.view().inject(view);

        // The listener is on the whole view, so a tap anywhere on the line dials, not only a tap
        // on the icon.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callcontent!=null){
                    // A comma in the name switches to list mode. Names and phones are split on
                    // commas and paired by index: name "A,B" with phone "1,2" lists "A:1" and
                    // "B:2".
                    if (callcontent.name.contains(",")){
                        String name[] = callcontent.name.split(",");
                        String phone[] = callcontent.phone.split(",");
                        showDialog(name,phone);
                    }else {
                        callPhone(callcontent.phone);
                    }
                }else{
                    // Without stored content, the displayed text itself is used as the number.
                    String phonenumber = tv_customerphone.getText().toString();
                    callPhone(phonenumber);
                }

            }
        });
    }

    private void showDialog(String name[], final String[] phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择号码");

        // An empty array shows no dialog; for example, a name of just "," splits into zero
        // entries.
        if (name.length>0){
            String showitem[] = new String[name.length];
            for (int i = 0; i <name.length; i++) {
                showitem[i]=name[i]+":"+phone[i];
            }
            builder.setItems(showitem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhone(phone[which]);
                }
            });
            builder.show();
        }


    }


    private void callPhone(String phonenumber) {
        if (!ATAStringUtils.isNullOrEmpty(phonenumber)) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
            Intent intent = new Intent(
                    Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 刷新联系电话
     *
     */

    public void refreshHaveCall(Callcontent callcontent){
        // A null argument leaves the stored content and the shown text unchanged.
        if (callcontent!=null){
            this.callcontent = callcontent;
            setTv_title(callcontent.title);
            setContent(callcontent.name);
        }
    }


    public void setTv_title(String title) {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    /**
     * Sets the displayed contact name or number. An empty one leaves the previous text in place.
     */
    public void setContent(String name) {
        if (!TextUtils.isEmpty(name)) {
            tv_customerphone.setText(name);
            tv_customerphone.setTextIsSelectable(true);
        }
    }


    /**
     * Hides only the icon; a tap on the line still dials.
     */
    public void hidenImage_Call(){
        iv_customerphone.setVisibility(View.GONE);
    }
}
