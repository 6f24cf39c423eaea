/*
 * Builds a tabbed detail screen for one repair record. The base-info tab is always present, and
 * the invoice, receipt and evaluation tabs appear only when the right check for "S21", "S22" or
 * "S23" passes. loadIntent reads the repair id and type and fills three parallel arrays. loadView
 * must run after it, because it loops over those arrays to create one tab per entry, all sharing
 * the same argument bundle. getView builds each tab's indicator from the same arrays by index.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZRight;
import com.landavel.bts_sjb.ui.fragment.AfterDetailEvaluateFragment;
import com.landavel.bts_sjb.ui.fragment.AfterDetailInvoiceFragment;
import com.landavel.bts_sjb.ui.fragment.AfterDetailReceiptRecordFragment;
import com.landavel.bts_sjb.ui.fragment.AfterDispatchDetailFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterDispatchContentActivity extends DDZTitleActivity{
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    int[] tabImageSrc;
    String[] tabTitles;
    Class[] tabFragmentClass;
    private long repairId;
    private int type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_after_dispatch_content);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadView() {
        setTitleBarText("售后详情");
        // setup must precede addTab; it binds the tab host to the fragment manager and to the
        // container that holds tab content.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        // A single bundle is passed to every tab fragment, so each one receives the same repair id
        // and type.
        Bundle args = new Bundle();
        args.putLong("AFTER_CUSTOMER_REPAIRID", repairId);
        args.putInt("TYPE", type);
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Tab tags are the index strings "0" to "n-1", so a tab's tag depends on which rights
            // passed. For example, without "S21" the receipt tab is "1" instead of "2".
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], args);
        }
    }

    private void loadIntent() {
        Intent intent = getIntent();
        if(intent != null){
            // A missing repair id becomes -1 and a missing type becomes 0; a null intent leaves
            // repairId at 0.
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID",-1);
            type = intent.getIntExtra("TYPE",0);
        }
        DDZRight ddzRight = ddzApplication.getDdzRight();
        ArrayList<Integer> intImageSrc = new ArrayList<>();
        ArrayList<String> stringTitles = new ArrayList<>();
        ArrayList<Class> classClass = new ArrayList<>();
        intImageSrc.add(R.drawable.selector_clientd_baseimage);
        stringTitles.add("基础信息");
        classClass.add(AfterDispatchDetailFragment.class);
        if(ddzRight.checkRight("S21")){
            intImageSrc.add(R.drawable.selector_clientd_invoice_info);
            stringTitles.add("开票记录");
            classClass.add(AfterDetailInvoiceFragment.class);
        }
        if(ddzRight.checkRight("S22")){
            intImageSrc.add(R.drawable.selector_clientd_proceedsimage);
            stringTitles.add("收款记录");
            classClass.add(AfterDetailReceiptRecordFragment.class);
        }
        if(ddzRight.checkRight("S23")){
            intImageSrc.add(R.drawable.selector_clientd_evaluate);
            stringTitles.add("评价");
            classClass.add(AfterDetailEvaluateFragment.class);
        }
        // The three lists always grow together, so their sizes match and one loop copies all
        // three. For example, if only "S21" and "S23" pass, the result is three tabs: base info,
        // invoicing and evaluation.
        tabImageSrc = new int[intImageSrc.size()];
        tabTitles = new String[stringTitles.size()];
        tabFragmentClass = new Class[classClass.size()];
        for(int i= 0 ; i < intImageSrc.size();i ++){
            tabImageSrc[i] = intImageSrc.get(i);
            tabTitles[i] = stringTitles.get(i);
            tabFragmentClass[i] = classClass.get(i);
        }
    }

    private View getView(int position) {
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // position must be a valid index into the arrays that loadIntent built.
        iv_icon.setImageDrawable(getResources().getDrawable(tabImageSrc[position]));
        tv_title.setText(tabTitles[position]);
        return view;
    }
}
