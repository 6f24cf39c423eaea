/*
 * Shows the construction or maintenance progress of one customer's project as stage tabs, a round
 * progress ring and one fragment per stage. onCreate reads the customer id, customer type and
 * project type from the intent, then fetches the customer summary and the plan from the enterprise
 * server; the plan reply fills the ring and the tabs. HomeFragmentController adds every stage
 * fragment to one container once and switches between them by hiding all and showing one. For
 * construction projects only, permission codes P21 to P25 decide which entries a popup menu
 * offers, and a server flag decides whether the payment button appears.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerSimpledetail;
import com.landavel.bts_sjb.business.jasondata.ExpenditureUsedGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.PlanGetNew;
import com.landavel.bts_sjb.business.jasondata.PlanGetSend;
import com.landavel.bts_sjb.business.jasondata.ShareInfo;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZRight;
import com.landavel.bts_sjb.ui.fragment.ProjectTypeFragment;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.RoundProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类名: ProgressConstructionActivity<br>
 * 功能: 施工进度界面<br>
 */
public class ProgressConstructionActivity extends DDZTitleActivity {
    /**
     * Read from the intent extra with a default of 0; a value of 0 stops loadInfo from making any
     * request, so the screen stays empty.
     */
    public Long customId;
    int prjType,//0-施工进度 1-维保进度
    custType;//客户类型
    private String custName, custAddr;
    /**
     * Screen width in pixels, divided among the visible stage tabs in showTypeView.
     */
    public int widthSpace;
    /**
     * Rebuilt by every showTypeView call; it stays null until the first plan reply with steps
     * arrives, which is why tab clicks check it.
     */
    HomeFragmentController fragmentController;

    @ViewInject(R.id.tv_customer_name)
    TextView tv_customer_name;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.tv_customer_phone)
    TextView tv_customer_phone;
    @ViewInject(R.id.tv_moreFunc)
    TextView tv_moreFunc;
    @ViewInject(R.id.tv_pay)
    TextView tv_pay;
    View pop_float;
    PopupWindow popupWindow_float;
    @ViewInject(R.id.rp_project_progress)
    RoundProgress rp_project_progress;
    ArrayList<ProjectTypeFragment> fragmentArrayList;
    /**
     * One Bundle shared by every stage fragment: loadIntent fills the ids, and showTypeView adds
     * the plan before passing this same instance to each fragment as its arguments.
     */
    Bundle bundle = new Bundle();
    /**
     * Permission checker from the application; initFloatWindows queries it by code to decide which
     * popup entries stay visible.
     */
    DDZRight right;

    /**
     * Last plan reply; tab clicks, showTypeView and refreshRoundProgress all read stage progress
     * from it.
     */
    private PlanGetNew planGetNew; //获取施工进度详情
    /**
     * Customer type from the server's customer detail, unlike custType, which comes from the
     * intent; it is passed as "FROM" when opening maintenance details.
     */
    int prjTypeCustType; //客户的客户类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_construction);
        x.view().inject(this);
        right = ddzApplication.getDdzRight();
        // The order matters: loadIntent fills customId, custType and prjType before loadView and
        // loadInfo read them.
        loadIntent();
        loadView();
        loadInfo();
        // Construction projects (0) get the payment check and the permission-based popup; any
        // other type hides both buttons, so popupWindow_float is never built.
        if (prjType == 0) {
            isshowPay();
            initFloatWindows();
        } else {
            tv_pay.setVisibility(View.GONE);
            tv_moreFunc.setVisibility(View.GONE);
        }
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        custType = intent.getIntExtra("CUSTOMER_TYPE", 0);
        prjType = intent.getIntExtra("PRJTYPE", 0);
        // Copies the ids into the shared bundle so each stage fragment later receives the same
        // customer and project type.
        bundle.putLong("CUSTOM_ID", customId);
        bundle.putInt("CUSTOMER_TYPE", custType);
        bundle.putInt("PRJTYPE", prjType);
    }

    private void loadView() {
        setTitleBarText("施工进度");
        // The "share case" title action appears only for customer type 6 on a construction
        // project.
        if (custType == 6 && prjType == 0) {
            setTitleBarRightText("分享案例", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    shareCase();
                }
            });
        }
        widthSpace = ((DDZApplication) getApplicationContext()).getDdzHardwareInfo().getScreenWidth();
        fragmentArrayList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadInfo() {
        // A missing or zero id means no request is sent and the name, phone, ring and tabs keep
        // their layout defaults.
        if (customId == null || customId.equals(0L)) {
            return;
        }
        getPlanGet();
        // The plan request and the customer detail request are issued together; their replies can
        // arrive in either order because each fills different views.
        CustomerSimpleDetailView.getCustomerDetail(this, ddzCache, customId, prjType, new CustomerSimpleDetailView.GetCustomerSuccess() {
            @Override
            public void operate(CustomerSimpledetail.Customer customerDetail) {
                custName = customerDetail.custName;
                custAddr = customerDetail.addr;
                prjTypeCustType = customerDetail.custType;
                tv_customer_name.setText(custName);
                tv_customer_phone.setText(customerDetail.phoneNo);
            }
        });
    }

    private void getPlanGet() {
        PlanGetSend planGetSend = new PlanGetSend();
        planGetSend.userId = ddzCache.getAccountEncryId();
        planGetSend.custId = customId;
        planGetSend.prjType = prjType;
        String json = planGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/plan/getnew", json, new IGetJason() {
            @Override
            public void onSuccess(String resultJson) {
                Gson gson = new Gson();
                planGetNew = gson.fromJson(resultJson, PlanGetNew.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast.
                if (planGetNew.rc == 0) {
                    if (planGetNew.planSteps != null && planGetNew.planSteps.size() > 0) {
                        // Progress must be computed before showTypeView, because that method sets
                        // the ring from the first stage's progress field.
                        setRoundProgress(planGetNew.planSteps);
                        showTypeView();
                    }
                } else {
                    Toast.makeText(ProgressConstructionActivity.this, DDZResponseUtils.GetReCode(planGetNew), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initFloatWindows() {
        // If none of the five permission codes is granted, the "more" button is hidden and the
        // popup is never created; the tv_moreFunc click can therefore only reach showAtLocation
        // when the popup exists.
        if (!right.checkRight("P21") && !right.checkRight("P22") && !right.checkRight("P23")
                && !right.checkRight("P24") && !right.checkRight("P25")) {
            tv_moreFunc.setVisibility(View.GONE);
        } else {
            tv_moreFunc.setVisibility(View.VISIBLE);
            pop_float = View.inflate(this, R.layout.popup_project_progress, null);
            // The popup fills the whole screen, so tapping the background area or the cancel entry
            // dismisses it.
            popupWindow_float = new PopupWindow(pop_float, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float.dismiss();
                }
            });
            pop_float.findViewById(R.id.rl_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float.dismiss();
                }
            });
            //巡检记录
            if (right.checkRight("P25")) {
                pop_float.findViewById(R.id.tv_fun2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, InspectionRecordActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        ProgressConstructionActivity.this.startActivity(intent);
                    }
                });
            } else {
                pop_float.findViewById(R.id.tv_fun2).setVisibility(View.GONE);
            }
            //合同清单
            if (right.checkRight("P22")) {
                pop_float.findViewById(R.id.tv_fun3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, ContractAddCutListActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        // Name and address come from the customer detail reply; if it has not
                        // arrived yet these extras are null.
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        ProgressConstructionActivity.this.startActivity(intent);
                    }
                });
            } else {
                pop_float.findViewById(R.id.tv_fun3).setVisibility(View.GONE);
            }
            //项目跟踪
            if (right.checkRight("P21")) {
                pop_float.findViewById(R.id.tv_fun4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, CustomerTrackAddActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        ProgressConstructionActivity.this.startActivity(intent);
                    }
                });
            } else {
                pop_float.findViewById(R.id.tv_fun4).setVisibility(View.GONE);
            }
            //客户资料
            if (right.checkRight("P23")) {
                pop_float.findViewById(R.id.tv_fun5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, CustomerFileManageActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        ProgressConstructionActivity.this.startActivity(intent);
                    }
                });
            } else {
                pop_float.findViewById(R.id.tv_fun5).setVisibility(View.GONE);
            }
            //员工签到
            if (right.checkRight("P24")) {
                pop_float.findViewById(R.id.tv_fun6).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, SignInActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        ProgressConstructionActivity.this.startActivity(intent);
                    }
                });
            } else {
                pop_float.findViewById(R.id.tv_fun6).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called again on every successful plan reply, so it first clears the old tabs and fragments
     * before rebuilding them from planGetNew.
     */
    private void showTypeView() {
        if (fragmentArrayList != null){
            fragmentArrayList.clear();
        }
        ll_content.removeAllViews();
        ArrayList<PlanGetNew.PlanStep> list = planGetNew.planSteps;
        int allsize = list.size();
        // Tab width uses at most three slots, so each tab gets a third of the screen width or
        // more. For example, a 1080 px screen with 5 stages gives 360 px per tab, while 2 stages
        // gives 540 px. allsize is never 0 here because the caller passes only non-empty step
        // lists.
        if (allsize > 3) {
            allsize = 3;
        }
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new AbsListView.LayoutParams(widthSpace / allsize, AbsListView.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.color_666666));
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setText(list.get(i).typeName);
            // The tag stores the stage index, which the click handler uses to choose both the
            // fragment and the progress value.
            textView.setTag(i);
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.text_red));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking first resets every tab to grey and then marks only the clicked one
                    // red, so exactly one tab is highlighted.
                    for (int j = 0; j < ll_content.getChildCount(); j++) {
                        ((TextView) ll_content.getChildAt(j)).setTextColor(getResources().getColor(R.color.color_666666));
                    }
                    ((TextView) v).setTextColor(getResources().getColor(R.color.text_red));
                    if (fragmentController != null) {
                        int index = (int) v.getTag();
                        fragmentController.showFragment(index);
                        // The ring shows the stored progress of the chosen stage, which
                        // refreshRoundProgress may have updated since the plan was loaded.
                        if (index < planGetNew.planSteps.size()){
                            rp_project_progress.setProgress(planGetNew.planSteps.get(index).progress);
                        }
                    }
                }
            });
            ll_content.addView(textView);
            ProjectTypeFragment fragment = new ProjectTypeFragment();
            fragment.setSteps(list.get(i));
            // The same bundle instance is reused, so every fragment shares one arguments object
            // that holds the full plan and the intent ids.
            bundle.putSerializable("WORKPLAN_PLANGET", planGetNew);
            fragment.setArguments(bundle);
            fragmentArrayList.add(fragment);
        }
        // Creating the controller immediately adds all fragments to fl_project_type; the first
        // stage is then shown and its progress drawn.
        fragmentController = new HomeFragmentController(this, R.id.fl_project_type, fragmentArrayList, list);
        if (fragmentArrayList.size() > 0) {
            rp_project_progress.setProgress(planGetNew.planSteps.get(0).progress);
            fragmentController.showFragment(0);
        }
    }

    /**
     * 设置进度
     *
     * @param list
     */
    public void setRoundProgress(ArrayList<PlanGetNew.PlanStep> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // A stage with a null step list keeps whatever progress the server sent.
                if (list.get(i).steps != null) {
                    int size = list.get(i).steps.size();
                    int complete = 0;
                    for (int j = 0; j < size; j++) {
                        // Only steps with status 3 count as complete.
                        if (list.get(i).steps.get(j).status == 3) {
                            complete++;
                        }
                    }
                    //设置百分比
                    if (size != 0) {
                        // Integer percentage rounded down. For example, 2 of 3 complete steps
                        // gives 200 / 3 = 66, and 0 of 4 gives 0. An empty step list leaves the
                        // progress unchanged, which avoids dividing by zero.
                        list.get(i).progress = complete * 100 / size;
                    }
                }
            }
        }
    }

    /**
     * 刷新当前阶段RoundProgress进度
     *
     * @param index
     * @param progress
     */
    public void refreshRoundProgress(int index, int progress) {
        // Public entry used to push a new percentage for one stage; it updates both the stored
        // value, so later tab switches show it, and the ring. An out-of-range index or a missing
        // plan does nothing.
        if (planGetNew != null && planGetNew.planSteps != null) {
            if (planGetNew.planSteps.size() > index) {
                planGetNew.planSteps.get(index).progress = progress;
                rp_project_progress.setProgress(progress);
            }
        }
    }

    @Event({R.id.ll_customer_info, R.id.ll_customer_phone, R.id.tv_pay, R.id.tv_moreFunc})
    private void onClick(View view) {
        switch (view.getId()) {
            /*项目地址*/
            case R.id.ll_customer_info:
                // Construction opens the slide-style customer detail with ISBUILD set; maintenance
                // opens a different detail screen keyed by "DEPART_ID", with the server-side
                // customer type as "FROM".
                if (prjType == 0) { //施工
                    Intent intent = new Intent(ProgressConstructionActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    intent.putExtra("ISBUILD", true);
                    ProgressConstructionActivity.this.startActivity(intent);
                } else { //维保
                    Intent intent = new Intent(ProgressConstructionActivity.this, DecodeCustomerDetailActivity.class);
                    intent.putExtra("FROM", prjTypeCustType);
                    intent.putExtra("DEPART_ID", customId);
                    startActivity(intent);
                }
                break;
            /*联系电话*/
            case R.id.ll_customer_phone:
                String number = tv_customer_phone.getText().toString();
                // An empty phone text, before the detail reply or when no number is known, skips
                // dialing. ACTION_DIAL only opens the dialer with the number filled in and places
                // no call.
                if (number != null && number.length() > 0) {
                    Intent c = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    c.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(c);
                }
                break;
            /*付款*/
            case R.id.tv_pay:
                // Reachable only when isshowPay has made tv_pay visible, which happens only for
                // construction projects.
                Intent intent = new Intent(ProgressConstructionActivity.this, ConstructionPayManageActivity.class);
                intent.putExtra("CUSTOM_ID", customId);
                intent.putExtra("ISBUILD", true);
                ProgressConstructionActivity.this.startActivity(intent);
                break;
            case R.id.tv_moreFunc:
                // Shown centred with a 7, 112 pixel offset; the popup exists here because
                // tv_moreFunc is visible only when initFloatWindows built it.
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
        }

    }

    /**
     * 判断费用报销是否开启
     */
    private void isshowPay() {
        // The button's visibility follows the server's used flag; on an error code the button
        // keeps its layout default and a toast explains the code.
        OnlyUserIdSend userIdSend = new OnlyUserIdSend();
        userIdSend.userId = ddzCache.getAccountEncryId();
        String json = userIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/used", json, new IGetJason() {
            @Override
            public void onSuccess(String resultJson) {
                Gson gson = new Gson();
                ExpenditureUsedGet expenditureGet = gson.fromJson(resultJson, ExpenditureUsedGet.class);
                if (expenditureGet.rc == 0) {
                    if (expenditureGet.used) {
                        tv_pay.setVisibility(View.VISIBLE);
                    } else {
                        tv_pay.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(ProgressConstructionActivity.this, DDZResponseUtils.GetReCode(expenditureGet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The result and error callbacks only log or toast; cancel and start do nothing, so sharing
     * never changes this screen's state.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ProgressConstructionActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    //分享案例
    private void shareCase() {
        // Fetches the share data for this customer from the server before opening the share panel,
        // so nothing opens if the request fails or rc is non-zero.
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;
        DDZGetJason.getEnterpriseJasonData(ProgressConstructionActivity.this, ddzCache.getEnterpriseUrl(), "/prj/getshareinfo",
                onlyUserIdCustIdSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String resultJson) {
                        Gson gson = new Gson();
                        ShareInfo shareInfo = gson.fromJson(resultJson, ShareInfo.class);
                        if (shareInfo.rc == 0){
                            UMImage image = new UMImage(ProgressConstructionActivity.this, shareInfo.shareData.imgUrl);
                            // The share panel offers only WeChat chat and WeChat Moments, sharing
                            // a web link built from the server's link, title, description and
                            // image URL.
                            new ShareAction(ProgressConstructionActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withText("多平台分享")
                                    .withMedia(new UMWeb(shareInfo.shareData.link, shareInfo.shareData.tilte, shareInfo.shareData.desc, image))
                                    .setCallback(umShareListener).open();
                        }else {
                            Toast.makeText(ProgressConstructionActivity.this, DDZResponseUtils.GetReCode(shareInfo),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 类名: HomeFragmentController<br>
     * 功能: fragment工厂<br>
     */
    public static class HomeFragmentController {
        /**
         * Container view id; every fragment in the list is added to this one container and then
         * hidden or shown.
         */
        private int contentId;  //frameLayout的ID值
        private FragmentManager fragmentManager;
        private ArrayList<ProjectTypeFragment> fragmentArrayList;
        private ArrayList<PlanGetNew.PlanStep> planSteps;

        /**
         * A null fragment list becomes an empty one. A null activity is only logged, which leaves
         * fragmentManager unset before initView uses it.
         */
        public HomeFragmentController(FragmentActivity act, int contentId, ArrayList<ProjectTypeFragment> fragmentArrayList, ArrayList<PlanGetNew.PlanStep> planSteps) {
            this.planSteps = planSteps;
            this.fragmentArrayList = fragmentArrayList;
            if (fragmentArrayList == null) {
                this.fragmentArrayList = new ArrayList<>();
            }
            this.contentId = contentId;
            if (act == null) {
                Log.i("myLog", "Controller获取Acitivity的值为空");
            } else {
                this.fragmentManager = act.getSupportFragmentManager();
            }
            initView();
        }

        //初始化，默认加载所有的fragment，之后使用show和hide
        public void initView() {
            // All fragments are added in one transaction, so later switching only toggles
            // visibility and each fragment's state is kept.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentArrayList) {
                transaction.add(contentId, fragment);
            }
            transaction.commit();
        }

        //显示选中的fragment
        public void showFragment(int index) {
            // Hide and show are committed as two separate transactions, in that order, so the
            // chosen fragment ends up as the only visible one.
            hideAllFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(getFragment(index));
            transaction.commit();
            // Step views are rebuilt on every show, but only when the index also exists in
            // planSteps, which can hold a different number of items than the fragment list.
            if (index < planSteps.size()) {
                getFragment(index).addStepView(planSteps.get(index).steps);
            }
        }

        //隐藏所有的fragment
        public void hideAllFragment() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentArrayList) {
                transaction.hide(fragment);
            }
            transaction.commit();
        }

        //根据position获取对应的fragment
        public ProjectTypeFragment getFragment(int index) {
            // An index outside the fragment list throws IndexOutOfBoundsException from
            // ArrayList.get; callers pass tab tags, which are always within range.
            return fragmentArrayList.get(index);
        }
    }

}
