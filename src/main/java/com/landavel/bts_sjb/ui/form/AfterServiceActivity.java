/*
 * Hosts three tabs of after-sales orders (to take, to finish, finished) and sends them all one
 * shared filter. The filter is made of the search text, a scanned barcode, and a repairer id
 * chosen in a popup. That popup is built from the employee list returned by
 * "/basedata/getroleman". Whenever any of the three values changes, refreParam passes them to all
 * three tab fragments. A "position" extra on the launching intent can choose the starting tab.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.ui.adapter.FragmentTabAdapter;
import com.landavel.bts_sjb.ui.fragment.AfterFinishFragment;
import com.landavel.bts_sjb.ui.fragment.AfterOrderTakeFragment;
import com.landavel.bts_sjb.ui.fragment.AfterToFinishFragment;
import com.landavel.bts_sjb.ui.widget.ButtonCustomDetailView;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;
import com.umeng.socialize.UMShareAPI;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterServiceActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_screen_status)
    TextView tv_screen_status;
    /**
     * Shows the barcode filter. It is made visible after a scan and hidden by the delete icon.
     */
    @ViewInject(R.id.ll_screen)
    LinearLayout ll_screen;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    FragmentTransaction ft;

    Fragment[] tabFragment;
    int[] tabImageSrc;
    String[] tabTitles;
    AfterOrderTakeFragment afterOrderTakeFragment;
    AfterToFinishFragment afterToFinishFragment;
    AfterFinishFragment afterFinishFragment;

    /**
     * Stays null until the "/basedata/getroleman" reply arrives; until then, taps on the filter
     * button do nothing.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;

    /**
     * Stays 0 until a repairer is chosen. The "全部" (all) entry also carries code 0, so choosing it
     * sets the value back to 0.
     */
    private int repairerId;
    private int showPostion = 0;  //传入的下标决定显示第几个标签

    /**
     * Both stay null until the first edit or scan. The delete icon sets barcode to an empty
     * string, not back to null.
     */
    public String key;
    public String barcode;

    /**
     * 扫描条形码Action
     */
    public final int REQUEST_CODE_SCAN = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // Defaults to 0, the first tab, when the extra is missing.
        showPostion = getIntent().getIntExtra("position", 0);
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("我的服务");
        afterOrderTakeFragment = new AfterOrderTakeFragment();
        afterToFinishFragment = new AfterToFinishFragment();
        afterFinishFragment = new AfterFinishFragment();
        initFilter();
        tabImageSrc = new int[]{
                R.drawable.selector_after_ordertake,
                R.drawable.selector_after_tofinish,
                R.drawable.selector_after_finish
        };
        tabTitles = new String[]{"待接单", "待完工", "已完工"};
        tabFragment = new Fragment[]{afterOrderTakeFragment, afterToFinishFragment, afterFinishFragment};
        List<Fragment> lstFragment = new ArrayList<>();
        for (int i = 0; i < tabFragment.length; i++) {
            lstFragment.add(tabFragment[i]);
        }
        List<ButtonCustomDetailView> lstTabView = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            ButtonCustomDetailView btnDetail = new ButtonCustomDetailView(this);
            btnDetail.initBtnContent(tabImageSrc[i], tabTitles[i]);
            lstTabView.add(btnDetail);
        }
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(this, lstFragment, lstTabView, R.id.fl_tabcontent, ll_content, 0);
        // Only a nonzero position below the tab count switches tabs. For example, 2 opens the
        // finished tab, while 5 is ignored and the adapter's starting tab 0 stays.
        if (showPostion != 0 && showPostion < fragmentTabAdapter.getCount()) {
            fragmentTabAdapter.showTab(showPostion);
        }
    }

    private void initFilter() {
        BasedataGetrolemanSend basedataGetrolemanSend = new BasedataGetrolemanSend();
        // The value 4 is sent as the request's type field without change.
        basedataGetrolemanSend.type = 4;
        String jsonString = basedataGetrolemanSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterServiceActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                BasedataGetroleman basedataGetroleman = new Gson().fromJson(s, BasedataGetroleman.class);
                FilterData filterData = new FilterData();
                // If rc is not 0, the popup is still built, but with no filter groups in it.
                if (basedataGetroleman.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<>();
                    // The "全部" (all) entry is first, has code 0, and is marked as selected.
                    lstListData.add(new FilterData.Filter.ListData("全部", 0, true));
                    for (BasedataGetroleman.Employ employ : basedataGetroleman.employs) {
                        // Employee ids are cast to int to fit the list entry's code.
                        lstListData.add(new FilterData.Filter.ListData(employ.name, (int) employ.id));
                    }
                    FilterData.Filter filterClient = new FilterData.Filter("售后师傅", 1, lstListData, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            // Only records the choice; the tabs are refreshed later, when the
                            // popup's submit callback calls refreParam.
                            repairerId = listData.code;
                        }
                    });
                    filterData.lstFilter.add(filterClient);
                }
                popFilterView = new PopFilterView(AfterServiceActivity.this, filterData);
                //生成弹出筛选窗口PopWindow
                popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
            }
        });
    }

    private void loadEvent() {
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, each keystroke included, refreshes all three tabs.
                key = s.toString();
                refreParam();
            }
        });
    }

    @Event({R.id.tv_screen, R.id.iv_scan, R.id.iv_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_screen:
                if (popupFilterWindow == null || popFilterView == null) {
                    break;
                }
                popupFilterWindow.showAsDropDown(view, 0, 0);
                // The submit callback is set again each time the popup opens, replacing the
                // previous one.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        refreParam();
                        popupFilterWindow.dismiss();
                    }
                });
                break;
            case R.id.iv_delete:
                ll_screen.setVisibility(View.GONE);
                barcode = "";
                tv_screen_status.setText("");
                refreParam();
                break;
            case R.id.iv_scan:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
        }
    }

    private void refreParam() {
        // All three fragments get the same values so the tabs stay filtered in the same way.
        afterOrderTakeFragment.refreshParam(key, barcode, repairerId);
        afterToFinishFragment.refreshParam(key, barcode, repairerId);
        afterFinishFragment.refreshParam(key, barcode, repairerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the share SDK first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        /**
         * 处理条形码扫描结果
         */
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // The scanner returns the decoded text in the "codedContent" extra.
            barcode = data.getStringExtra("codedContent");
            ll_screen.setVisibility(View.VISIBLE);
            tv_screen_status.setText("筛选条形码：" + barcode);
            refreParam();
        }
    }
}
