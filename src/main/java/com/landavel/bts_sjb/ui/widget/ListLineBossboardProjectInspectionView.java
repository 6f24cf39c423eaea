/*
 * Renders one project row on the inspection board: customer name, address and a comma-joined list
 * of project managers. refreshItem fills the text and rebinds two click targets. The phone area
 * opens a dialog that lists each manager's name and number, and picking one opens the dialer.
 * Tapping anywhere else on the row starts InspectionRecordActivity for that customer.
 */
package com.landavel.bts_sjb.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.ReportInspection;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.ui.form.InspectionRecordActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineBossboardProjectInspectionView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.iv_portrait)
    ImageView iv_portrait;
    @ViewInject(R.id.tv_custname)
    TextView tv_custname;
    @ViewInject(R.id.tv_majorname)
    TextView tv_majorname;
    @ViewInject(R.id.iv_addr)
    ImageView iv_addr;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.ll_all)
    LinearLayout ll_all;
    @ViewInject(R.id.fl_phone)
    FrameLayout fl_phone;
    @ViewInject(R.id.iv_phone)
    ImageView iv_phone;
    DDZCache ddzCache;
    public ListLineBossboardProjectInspectionView(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineBossboardProjectInspectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ListLineBossboardProjectInspectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_bossboard_project_inspection,this,true);
        // In edit mode injection is skipped, so the fields stay null.
        if(isInEditMode())return;
        x.view().inject(view);
    }

    public void refreshItem(final ReportInspection.UnqualifiedProject unqualifiedProject){
        tv_custname.setText("客户名称: "+unqualifiedProject.custName);
        tv_address.setText(" "+unqualifiedProject.addr);

        StringBuilder sb = new StringBuilder();
        // Names and phones are parallel arrays in manager order, so dialog row i dials phones[i].
        final String[] names = new String[unqualifiedProject.managers.size()];
        final String[] phones = new String[unqualifiedProject.managers.size()];
        for(int i=0;i<unqualifiedProject.managers.size();i++){
            names[i] = unqualifiedProject.managers.get(i).name;
            phones[i] = unqualifiedProject.managers.get(i).phone;
            // Commas go only between names: managers A, B and C give "A,B,C", and an empty
            // managers list leaves only the prefix.
            if(i!=0)
                sb.append(","+unqualifiedProject.managers.get(i).name);
            else sb.append(unqualifiedProject.managers.get(i).name);
        }
        tv_majorname.setText("项目经理: "+sb.toString());
        // Both listeners are replaced on every refresh, so a reused row always acts on the project
        // that was bound to it most recently.
        fl_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(names,phones);
            }
        });
        ll_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,InspectionRecordActivity.class);
                // The customer id is sent under the extra key CUSTOM_ID, and the receiving screen
                // must read the same key.
                intent.putExtra("CUSTOM_ID",unqualifiedProject.custId);
                mContext.startActivity(intent);
            }
        });
    }

    private void showDialog(final String[] names, final String[] phoneNums){
        // The dialog needs mContext to be able to host a dialog, normally an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择号码");
        // With no managers no dialog is built, so tapping the phone area does nothing.
        if(names.length>0) {
            String[] item = new String[names.length];
            // Each row reads name:phone, joining the parallel arrays at the same index.
            for(int i=0;i<names.length;i++)item[i]=names[i]+":"+phoneNums[i];
            builder.setItems(item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped row, and it selects the matching phone
                    // number.
                    callPhone(phoneNums[which]);
                }
            });
            builder.show();
        }
    }

    private void callPhone(String tel) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
