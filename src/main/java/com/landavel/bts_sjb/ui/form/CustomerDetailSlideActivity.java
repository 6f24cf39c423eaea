/*
 * Shows one customer's details as a row of tabs, each tab pairing an icon and title with a
 * fragment. The intent picks a display type: the fixed types get a fixed tab set, and any other
 * type builds tabs from the user's permissions. The permission list is cached on the application
 * object and fetched from the server only when that cache is empty. loadViewByTypes fills three
 * parallel arrays, and loadView turns them into fragments and tab buttons, binds them through
 * FragmentTabAdapter, and wires the title bar. Both back paths return RESULT_OK with
 * CUSTOMERMANAGER_RETURN set to false.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZRight;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.adapter.FragmentTabAdapter;
import com.landavel.bts_sjb.ui.fragment.AcceptanceDetailTabFragment;
import com.landavel.bts_sjb.ui.fragment.CustReimbursementFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailAfterFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailBaseInfoFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailContactInfoFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailContractFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailDDInfoFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailEvaluateFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailFileFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailInspectionFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailPaymentFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailPrePaymentFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailProductFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailSolution2Fragment;
import com.landavel.bts_sjb.ui.fragment.InvoiceInfoFragment;
import com.landavel.bts_sjb.ui.fragment.WorkPlan2Fragment;
import com.landavel.bts_sjb.ui.widget.ButtonCustomDetailView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerDetailSlideActivity extends DDZTitleActivity {
    @ViewInject(R.id.hs_tabbar)
    HorizontalScrollView hs_tabbar;

    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;


    // Tab选项卡
    @ViewInject(R.id.fl_tabcontent)
    FrameLayout fl_tabcontent;
    private RadioGroup myRadioGroup;
    /**
     * 详情类型
     */
    int clientShowType = -1;
    /**
     * tabTitles, tabImageSrc and tabFragment are parallel arrays: index i of each describes the
     * same tab. loadView walks tabTitles and reads tabImageSrc[i] at each step, so all three must
     * have the same length and order.
     */
    String[] tabTitles;
    int[] tabImageSrc;
    Fragment[] tabFragment;
    /**
     * Read from the ISBUILD extra and passed unchanged to every tab fragment.
     */
    boolean isBuild = false;//是否建立详情
    /**
     * Customer id from the CUSTOM_ID extra, or 0 when absent. It goes to every fragment and to the
     * QR code screen.
     */
    Long customId;
    /**
     * Title of the tab to select first, from ITEM_NAME. getStringExtra returns null when the extra
     * is missing, and then no title matches and tab 0 is selected.
     */
    String needShowTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail_slide);
        // xUtils injection looks the annotated views up in the content view, so it must run after
        // setContentView.
        x.view().inject(this);

        // Every tab and title bar setup starts from here: loadIntent either builds the tabs at
        // once or after the permission request returns.
        loadIntent();

    }

    /**
     * 解析传递过来的参数
     */
    private void loadIntent() {
        Intent intent = this.getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0L);
        isBuild = intent.getBooleanExtra("ISBUILD", false);
        clientShowType = intent.getIntExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
        needShowTitle = intent.getStringExtra("ITEM_NAME");
        // Only the base type depends on permissions. The fixed types skip the rights check and the
        // network request entirely.
        if (clientShowType == DDZTypes.CLIENTSHOWTYPE_BASE) {//如果是完整的需要通过权限加载需要显示的Fragment
            // When the rights cached on the application object are non-empty, the tabs are built
            // synchronously. Otherwise they appear only after getBasedataGetrights gets its
            // response.
            if (ddzApplication.getDdzRight().rights.size() > 0) {
                loadViewByTypes(clientShowType);//根据权限加载界面
            } else {
                getBasedataGetrights();
            }
        } else {
            loadViewByTypes(clientShowType);//根据类型加载界面
        }

    }

    /**
     * 获取权限列表
     */
    private void getBasedataGetrights() {
        BasedataGetrightsSend getrightsSend = new BasedataGetrightsSend();
        // The request identifies the user by the encrypted account id from the cache.
        getrightsSend.userId = ddzCache.getAccountEncryId();

        String sendjason = getrightsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", sendjason, new IGetJason() {
            /**
             * json解析数据成功后回调
             * @param str 返回的json数据
             */
            @Override
            public void onSuccess(String str) {
                Gson gson = new Gson();
                BasedataGetrights getrights = gson.fromJson(str, BasedataGetrights.class);
                // rc of 0 marks success. Any other code is turned into a message by
                // DDZResponseUtils.
                if (getrights.rc == 0) {
                    // Storing the rights application-wide means later detail screens take the
                    // synchronous branch in loadIntent instead of asking the server again.
                    ddzApplication.getDdzRight().rights = getrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(getrights.rights, getrights.docUrls);
                    loadViewByTypes(clientShowType);//根据权限加载界面

                } else {
                    // On failure only a toast is shown. No tabs are built, so the screen stays
                    // without content.
                    Toast.makeText(CustomerDetailSlideActivity.this, DDZResponseUtils.GetReCode(getrights), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 加载类型存在的的Fragment
     */
    private void loadView() {
        // A single Bundle object is given to every fragment, so all tabs receive the same customer
        // id, ISBUILD flag and ISCLIENTDETAILSHOW value of 2.
        Bundle bundle = new Bundle();
        bundle.putLong("CUSTOM_ID", customId);
        bundle.putBoolean("ISBUILD", isBuild);
        bundle.putInt("ISCLIENTDETAILSHOW", 2);

        List<Fragment> listDatas = new ArrayList<Fragment>();
        //设置Fragment下的参数
        for (int i = 0; i < tabFragment.length; i++) {
            tabFragment[i].setArguments(bundle);
            listDatas.add(tabFragment[i]);
        }
        //设置tab按钮，并找出需要默认选中的tab
        int defaultTabIndex = 0;
        List<ButtonCustomDetailView> listViews = new ArrayList<ButtonCustomDetailView>();
        for (int i = 0; i < tabTitles.length; i++) {
            ButtonCustomDetailView indicator = new ButtonCustomDetailView(this);
            indicator.initBtnContent(tabImageSrc[i], tabTitles[i]);
            listViews.add(indicator);
            // When several titles equal needShowTitle, the last one wins. If none does, the index
            // stays 0. For example, in the DD layout an ITEM_NAME of "跟进记录" selects index 1.
            if (tabTitles[i].equals(needShowTitle)) {
                defaultTabIndex = i;
            }
        }


        // 绑定tab和Fragment
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, listDatas, listViews, R.id.fl_tabcontent, ll_content, defaultTabIndex);

        tv_title.setText("客户详情");
        // The AL type hides the QR code icon. Every other type makes the icon open QRCodeActivity
        // for this customer.
        if (DDZTypes.CLIENTSHOWTYPE_AL == clientShowType) {
            iv_image.setVisibility(View.GONE);
        } else {
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CustomerDetailSlideActivity.this, QRCodeActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    startActivity(intent);
                }
            });
        }
        // The title bar back button sets the same result as the system back key, so the caller
        // sees one outcome whichever is used.
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CUSTOMERMANAGER_RETURN", false);
                CustomerDetailSlideActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });


    }

    /**
     * Sets the result before finishing so the calling screen receives RESULT_OK with
     * CUSTOMERMANAGER_RETURN false.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("CUSTOMERMANAGER_RETURN", false);
        CustomerDetailSlideActivity.this.setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * 根据类型加载界面
     *
     * @param showType 详情类型
     */
    private void loadViewByTypes(int showType) {
        // Every case assigns all three arrays and then calls loadView. The ZYK and GHK cases
        // produce identical two-tab layouts.
        switch (showType) {
            case DDZTypes.CLIENTSHOWTYPE_ZYK:
                tabImageSrc = new int[]{
                        R.drawable.selector_clientd_baseimage,
                        R.drawable.selector_clientd_contact,

                };
                tabTitles = new String[]{
                        "基础信息",
                        "跟进记录"
                };
                tabFragment = new Fragment[]{
                        new CustomerDetailBaseInfoFragment(),
                        new CustomerDetailContactInfoFragment()
                };
                loadView();
                break;
            case DDZTypes.CLIENTSHOWTYPE_DD:
                tabImageSrc = new int[]{
                        R.drawable.selector_clientd_baseimage,
                        R.drawable.selector_clientd_contact,
                        R.drawable.selector_clientd_prepayment,
                        R.drawable.selector_clientd_schemeimage,
                        R.drawable.selector_clientd_dd,
                };
                tabTitles = new String[]{
                        "基础信息",
                        "跟进记录",
                        "预收款",
                        "方案报价",
                        "丢单",
                };
                tabFragment = new Fragment[]{
                        new CustomerDetailBaseInfoFragment(),
                        new CustomerDetailContactInfoFragment(),
                        new CustomerDetailPrePaymentFragment(),
                        new CustomerDetailSolution2Fragment(),
                        new CustomerDetailDDInfoFragment()
                };
                loadView();
                break;
            case DDZTypes.CLIENTSHOWTYPE_AL:
                tabImageSrc = new int[]{
                        R.drawable.selector_clientd_workplan,
                        R.drawable.selector_clientd_inspection,
                        R.drawable.selector_clientd_acceptance
                };
                tabTitles = new String[]{
                        "施工进度",
                        "施工巡检",
                        "施工验收"
                };
                tabFragment = new Fragment[]{
                        new WorkPlan2Fragment(),
                        new CustomerDetailInspectionFragment(),
                        new AcceptanceDetailTabFragment()
                };
                loadView();
                break;
            case DDZTypes.CLIENTSHOWTYPE_GHK:
                tabImageSrc = new int[]{
                        R.drawable.selector_clientd_baseimage,
                        R.drawable.selector_clientd_contact
                };
                tabTitles = new String[]{
                        "基础信息",
                        "跟进记录"
                };
                tabFragment = new Fragment[]{
                        new CustomerDetailBaseInfoFragment(),
                        new CustomerDetailContactInfoFragment()
                };
                loadView();
                break;
            // Any type not matched above builds tabs from permission codes. Each granted code
            // appends one icon, title and fragment to three lists, so the order of these checks is
            // the tab order. For example, holding only C4 and C49 yields two tabs, 基础信息 then 跟进记录.
            default:
                DDZRight ddzRight = ddzApplication.getDdzRight();
                List<Integer> imagess = new ArrayList<Integer>();
                List<String> titles = new ArrayList<String>();
                List<Fragment> fragments = new ArrayList<Fragment>();


                if (ddzRight.checkRight("C4")) {
                    imagess.add(R.drawable.selector_clientd_baseimage);
                    titles.add("基础信息");
                    fragments.add(new CustomerDetailBaseInfoFragment());
                }
                if(ddzRight.checkRight("C50")) {
                    imagess.add(R.drawable.selector_clientd_file);
                    titles.add("文件资料");
                    fragments.add(new CustomerDetailFileFragment());
                }
                if (ddzRight.checkRight("C49")) {
                    imagess.add(R.drawable.selector_clientd_contact);
                    titles.add("跟进记录");
                    fragments.add(new CustomerDetailContactInfoFragment());
                }
                // Either of two codes grants the quote tab. It is appended once even when both are
                // held.
                if (ddzRight.checkRight("C43") || ddzRight.checkRight("C44")) {
                    imagess.add(R.drawable.selector_clientd_schemeimage);
                    titles.add("方案报价");
                    fragments.add(new CustomerDetailSolution2Fragment());
                }
                if (ddzRight.checkRight("C41")) {
                    imagess.add(R.drawable.selector_clientd_contractimage);
                    titles.add("合同详情");
                    fragments.add(new CustomerDetailContractFragment());
                }
                if(ddzRight.checkRight("C52")) {
                    imagess.add(R.drawable.selector_clientd_productimage);
                    titles.add("合同产品");
                    fragments.add(new CustomerDetailProductFragment());
                }
                if (ddzRight.checkRight("C42")) {
                    imagess.add(R.drawable.selector_clientd_proceedsimage);
                    titles.add("业务回款");
                    fragments.add(new CustomerDetailPaymentFragment());
                }
                if(ddzRight.checkRight("C53")) {
                    imagess.add(R.drawable.selector_clientd_invoice_info);
                    titles.add("开票信息");
                    fragments.add(new InvoiceInfoFragment());
                }
                if (ddzRight.checkRight("C55")) {
                    imagess.add(R.drawable.selector_bossboard_deposit_has_recycled);
                    titles.add("关联报销");
                    fragments.add(new CustReimbursementFragment());
                }
                if (ddzRight.checkRight("C45")) {
                    imagess.add(R.drawable.selector_clientd_workplan);
                    titles.add("施工进度");
                    fragments.add(new WorkPlan2Fragment());
                }
                if (ddzRight.checkRight("C46")) {
                    imagess.add(R.drawable.selector_clientd_inspection);
                    titles.add("施工巡检");
                    fragments.add(new CustomerDetailInspectionFragment());
                }
                if (ddzRight.checkRight("C47")) {
                    imagess.add(R.drawable.selector_clientd_acceptance);
                    titles.add("施工验收");
                    fragments.add(new AcceptanceDetailTabFragment());
                }
                if (ddzRight.checkRight("C54")) {
                    imagess.add(R.drawable.selector_clientd_afterservice);
                    titles.add("售后记录");
                    fragments.add(new CustomerDetailAfterFragment());
                }
                if (ddzRight.checkRight("C48")) {
                    imagess.add(R.drawable.selector_clientd_evaluate);
                    titles.add("评价投诉");
                    fragments.add(new CustomerDetailEvaluateFragment());
                }


                //初始化集合数据
                tabImageSrc = new int[imagess.size()];
                // The three lists always grow together, so one loop over imagess.size() copies
                // matching indexes into the parallel arrays.
                tabTitles = new String[titles.size()];
                tabFragment = new Fragment[fragments.size()];
                for (int i = 0; i < imagess.size(); i++) {
                    tabImageSrc[i] = imagess.get(i);
                    tabTitles[i] = titles.get(i);
                    tabFragment[i] = fragments.get(i);
                }
                // loadView is called even when no permission matched, in which case all three
                // arrays are empty.
                loadView();
                break;
        }

    }


}
