/*
 * Builds a sales dashboard screen with three tabs in a FragmentTabHost, where each tab shows a
 * fragment and an indicator built from an icon selector and a title. onCreate sets the layout,
 * injects the annotated views through xUtils and takes the permission helper from the application
 * object. It then calls loadView, which builds the tabs, and loadEvent, which shows or hides the
 * help image and wires its click. Because loadEvent runs second, its permission check decides the
 * help image's final visibility.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.ui.fragment.BossboardSaleContractFragment;
import com.landavel.bts_sjb.ui.fragment.BossboardSaleCustomerFragment;
import com.landavel.bts_sjb.ui.fragment.BossboardSaleDDFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 销售模块看板 */
public class BossboardSaleActivity extends DDZTitleActivity {

    DDZApplication ddzApplication;

    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    /**
     * 权限控制接口
     */
    DDZHelpUrlRight right;
    //Fragment相关配置

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    /**
     * These three arrays run in parallel: index i in each describes one tab. loadView loops over
     * tabFragmentClass.length, so the other two arrays must be at least as long and in the same
     * order.
     */
    int[] tabImageSrc = {R.drawable.selector_bossboard_sale_customer, R.drawable.selector_bossboard_sale_contract, R.drawable.selector_bossboard_sale_dd};
    String[] tabTitles = {"客户信息", "合同信息", "丢单情况"};
    Class[] tabFragmentClass = {BossboardSaleCustomerFragment.class, BossboardSaleContractFragment.class, BossboardSaleDDFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_sale);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        // right must be assigned here, before loadEvent calls checkUrl on it.
        right=ddzApplication.getDdzHelpUrlRight();

        loadView();
        loadEvent();
    }

    private void loadEvent() {
        // The same "W21" code decides whether the image shows and is passed to judgeHelpInfo when
        // the image is clicked.
        if (right.checkUrl("W21")) {
            iv_image.setVisibility(View.VISIBLE);
        }else {
            iv_image.setVisibility(View.GONE);
        }
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(BossboardSaleActivity.this,"W21");
            }
        });
    }

    private void loadView() {
        setTitleBarText("销售看板");
        iv_image.setVisibility(View.VISIBLE);
        // setup must come before any addTab call; fragments are placed into the fl_tabcontent
        // container.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle args = new Bundle();
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Each tab's tag is its index as a string, for example "0", "1" and "2". The single
            // empty Bundle is passed to every tab.
            TabHost.TabSpec ts = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(ts, tabFragmentClass[i], args);
        }
    }

    private View getView(int i) {
        View view = View.inflate(BossboardSaleActivity.this, R.layout.view_clientmanager_tabbutton, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_icon.setImageDrawable(getResources().getDrawable(tabImageSrc[i]));
        tv_title.setText(tabTitles[i]);
        return view;
    }
}
