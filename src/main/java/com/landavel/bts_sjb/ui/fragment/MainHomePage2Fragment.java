/*
 * Builds the home screen: an ad carousel with page dots, a line with the latest notice, an
 * unread-message badge, a scan button, and a grid of function tiles grouped by module, where each
 * tile opens its own screen. The root view is inflated once and reused. Each creation refreshes
 * the ads, and each resume sends four server requests: rights, message count, home functions and
 * latest notice. The home-function reply is stored in mainHomeFunctions and then chained into the
 * task-count request, which fills tile names, images and counts before setHomeFunction draws the
 * grid. Most navigation taps share the inherited isClicked flag, and the decoded scan text comes
 * back through onActivityResult, where the text before its first colon picks the action.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AdvertisementGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.jasondata.FunctionGettaskcount;
import com.landavel.bts_sjb.business.jasondata.FunctionGettaskcountSend;
import com.landavel.bts_sjb.business.jasondata.HomeFunctions;
import com.landavel.bts_sjb.business.jasondata.HomeFunctionsend;
import com.landavel.bts_sjb.business.jasondata.MainHomeFunctions;
import com.landavel.bts_sjb.business.jasondata.MessageGetcount;
import com.landavel.bts_sjb.business.jasondata.MessageGetcountSend;
import com.landavel.bts_sjb.business.jasondata.NoticeGet;
import com.landavel.bts_sjb.business.jasondata.NoticeGetSend;
import com.landavel.bts_sjb.business.jasondata.ScanLogin;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHomeFunction;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ScanZxingUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.adapter.HomeAdvertisementAdapter;
import com.landavel.bts_sjb.ui.adapter.HomepageProgram2Adapter;
import com.landavel.bts_sjb.ui.form.AcceptanceActivity;
import com.landavel.bts_sjb.ui.form.AfterDispatchActivity;
import com.landavel.bts_sjb.ui.form.AfterMyProductActivity;
import com.landavel.bts_sjb.ui.form.AfterProductOrderActivity;
import com.landavel.bts_sjb.ui.form.AfterProductSelflistActivity;
import com.landavel.bts_sjb.ui.form.AfterReceiptActivity;
import com.landavel.bts_sjb.ui.form.AfterRepairExamineActivity;
import com.landavel.bts_sjb.ui.form.AfterRepairPartsActivity;
import com.landavel.bts_sjb.ui.form.AfterServiceActivity;
import com.landavel.bts_sjb.ui.form.Audit2Activity;
import com.landavel.bts_sjb.ui.form.BannerActivity;
import com.landavel.bts_sjb.ui.form.BossboardAccountReceivableActivity;
import com.landavel.bts_sjb.ui.form.BossboardAfterSaleActivity;
import com.landavel.bts_sjb.ui.form.BossboardComplainActivity;
import com.landavel.bts_sjb.ui.form.BossboardDepositActivity;
import com.landavel.bts_sjb.ui.form.BossboardProjectActivity;
import com.landavel.bts_sjb.ui.form.BossboardSaleActivity;
import com.landavel.bts_sjb.ui.form.BossboardSellActivity;
import com.landavel.bts_sjb.ui.form.BossboardWholesaleActivity;
import com.landavel.bts_sjb.ui.form.CommonAuditActivity;
import com.landavel.bts_sjb.ui.form.ConstructionInspectionListActivity;
import com.landavel.bts_sjb.ui.form.CustomerFollowUpActivity;
import com.landavel.bts_sjb.ui.form.CustomerGHActivity;
import com.landavel.bts_sjb.ui.form.CustomerManagerActivity;
import com.landavel.bts_sjb.ui.form.CustomerSelectForWorkPlanActivity;
import com.landavel.bts_sjb.ui.form.CustomerTrackActivity;
import com.landavel.bts_sjb.ui.form.CustomerZYActivity;
import com.landavel.bts_sjb.ui.form.DailyListShowActivity;
import com.landavel.bts_sjb.ui.form.EmployeeSigninActivity;
import com.landavel.bts_sjb.ui.form.HomeScanActivity;
import com.landavel.bts_sjb.ui.form.IntegralActivity;
import com.landavel.bts_sjb.ui.form.IntelligenceReportsActivity;
import com.landavel.bts_sjb.ui.form.KnowledgeBaseActivity;
import com.landavel.bts_sjb.ui.form.KnowledgeExamActivity;
import com.landavel.bts_sjb.ui.form.KnowledgePublicActivity;
import com.landavel.bts_sjb.ui.form.MessageActivity;
import com.landavel.bts_sjb.ui.form.MessageNotifyActivity;
import com.landavel.bts_sjb.ui.form.NoticeActivity;
import com.landavel.bts_sjb.ui.form.OrderDemandDecodeActivity;
import com.landavel.bts_sjb.ui.form.OrderDemandOperateActivity;
import com.landavel.bts_sjb.ui.form.PaymentfromActivity;
import com.landavel.bts_sjb.ui.form.ProductAddListActivity;
import com.landavel.bts_sjb.ui.form.ProductStatActivity;
import com.landavel.bts_sjb.ui.form.ProjectDispatchActivity;
import com.landavel.bts_sjb.ui.form.QuoteGetTypeListActivity;
import com.landavel.bts_sjb.ui.form.ReimbursementActivity;
import com.landavel.bts_sjb.ui.form.RepairListShowActivity;
import com.landavel.bts_sjb.ui.form.RepaymentActivity;
import com.landavel.bts_sjb.ui.form.ReportContractActivity;
import com.landavel.bts_sjb.ui.form.ReportContractSelectActivity;
import com.landavel.bts_sjb.ui.form.ReportMyProjectActivity;
import com.landavel.bts_sjb.ui.form.ReportMySaleActivity;
import com.landavel.bts_sjb.ui.form.ReportProjectCaseActivity;
import com.landavel.bts_sjb.ui.form.SaleContractActivity;
import com.landavel.bts_sjb.ui.form.SendManagerActivity;
import com.landavel.bts_sjb.ui.form.SignInActivity;
import com.landavel.bts_sjb.ui.form.StoragePickBackActivity;
import com.landavel.bts_sjb.ui.form.StoragePickingActivity;
import com.landavel.bts_sjb.ui.form.StorageScanExitActivity;
import com.landavel.bts_sjb.ui.form.StorageScanIntoActivity;
import com.landavel.bts_sjb.ui.form.TaskListActivity;
import com.landavel.bts_sjb.ui.form.TestActivity;
import com.landavel.bts_sjb.ui.form.VipInterestsActivity;
import com.landavel.bts_sjb.ui.form.WorkSignGetActivity;
import com.landavel.bts_sjb.ui.widget.GlideRoundTransform;
import com.landavel.bts_sjb.ui.widget.GridViewInScrollView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_homepage_2)
public class MainHomePage2Fragment extends DDZFragment {

    /**
     * Root view kept across onCreateView calls, so views are injected, filled and wired only once.
     * It is null until the first call.
     */
    private View mView;

    //通知
    @ViewInject(R.id.ll_notice)     LinearLayout ll_notice;
    /**
     * Shows the title of the newest notice, set by getNoticeGet. It is left unchanged when the
     * server returns no notice.
     */
    @ViewInject(R.id.tv_notice)     TextView tv_notice;

    /**
     * Filled once from the cached app name in loadView.
     */
    @ViewInject(R.id.tv_appname)  TextView tv_appname;

    //消息通知
    @ViewInject(R.id.tv_messagesum) TextView tv_messagesum;
    /**
     * Scan entry: opens the zxing capture screen, whose decoded text returns to onActivityResult
     * of this fragment.
     */
    @ViewInject(R.id.fl_scan) FrameLayout fl_scan;
    /**
     * Mail entry: opens MessageActivity. The badge beside it is updated by getMessage.
     */
    @ViewInject(R.id.fl_mail) FrameLayout fl_mail;

    //功能
    @ViewInject(R.id.ll_content) LinearLayout ll_content;
    /**
     * Last successful result of /app/gethomefunction, null until then. getFunctionGettaskcount
     * edits the Function objects inside it (names, images, counts) and setHomeFunction reads it,
     * so neither may run before getHomeFunction has stored it.
     */
    MainHomeFunctions mainHomeFunctions;

    //广告轮播
    ArrayList<View> lstAdvertiseImageView;
    /**
     * Adapter of the ad pager, built once in loadView from lstAdvertiseImageView. The ad loader
     * refills that list and then calls notifyDataSetChanged on this adapter.
     */
    HomeAdvertisementAdapter homeAdvertisementAdapter;
    /**
     * Pager with one ImageView page per ad.
     */
    @ViewInject(R.id.vp_advertisement) ViewPager vp_advertisement;
    /**
     * Row that holds one dot per ad. It is cleared and refilled with each successful ad load.
     */
    @ViewInject(R.id.ll_advertisement) LinearLayout ll_advertisement;
    /**
     * Dots kept in the same order as the ad pages, so index i is the dot for page i.
     * onPageSelected relies on this to light the current dot.
     */
    List<ImageView> lstAdvertisePoint;


    /**
     * Injects and wires the views only on the first call, when mView is null. Later calls reuse
     * the same tree. In both cases the ads are requested again through loadInfo before the view is
     * returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadView and loadEvent need the injected fields, so they run after inject. Running them
        // only inside this branch keeps listeners and the expiry dialog from being set up twice
        // for the same view.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            loadView();
            loadEvent();
        }
        // A reused mView can still be attached to the container from an earlier creation. Android
        // refuses to add a view that already has a parent, so it is detached here. When it has no
        // parent, nothing is removed.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Ads are reloaded on every creation, not only on the first one.
        loadInfo();
        return mView;
    }

    /**
     * Refreshes data that can change while the user is on other screens: rights, unread count,
     * home functions and latest notice. Each call sends its own request and handles its own reply.
     * Only the home-function reply chains into another request.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取用户的功能权限和消息提示用户的网址
        Log.e("DDZTAG","onResume:fragment");

        getBasedataGetrights();
        getMessage();
        getHomeFunction();
        getNoticeGet();
    }

    /**
     * Asks /basedata/getrights for the current user's rights. On rc 0 it stores them on the
     * application-wide rights object and merges them with the returned doc URLs. Any other rc is
     * dropped without a message, so the rights held before stay in place.
     */
    private void getBasedataGetrights(){
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        // Every request in this class identifies the user by the encrypted account id taken from
        // the cache.
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String sendDate = basedataGetrightsSend.getJsonString();

        // Sent to the enterprise server address held in the cache, with the JSON body built just
        // above.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),"/basedata/getrights",
                sendDate, new IGetJason() {
            @Override
            public void onSuccess(String reResult) {
                BasedataGetrights basedataGetrights = new Gson().fromJson(reResult, BasedataGetrights.class);
                // rc 0 means success for every reply type in this class.
                if (basedataGetrights.rc == 0) {
                    // Replaces the application-wide rights, so other screens read the new set from
                    // now on.
                    ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                    // Rights and doc URLs from the same reply are merged together, so they always
                    // come from one response.
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights,basedataGetrights.docUrls);
                }
            }
        });
    }


    /**
     * Fetches the module and function layout for the home grid. On success the result replaces
     * mainHomeFunctions and the task-count request follows, and that request is what finally draws
     * the grid. On a non-zero rc a toast shows the code text and the grid keeps what it already
     * showed.
     */
    private void getHomeFunction() {
        HomeFunctionsend sendobj = new HomeFunctionsend();
        sendobj.userId = ddzCache.getAccountEncryId();
        String sendDate = sendobj.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/app/gethomefunction",
                sendDate, new IGetJason() {
                    @Override
                    public void onSuccess(String reResult) {
                        // Gson maps the whole reply into MainHomeFunctions. Its rc alone decides
                        // whether the layout is kept.
                        MainHomeFunctions mainHomeFunctionsResult = new Gson().fromJson(reResult, MainHomeFunctions.class);
                        if (mainHomeFunctionsResult.rc == 0) {
                            // Stored before the count request is sent, because that callback and
                            // setHomeFunction read this field rather than a parameter.
                            mainHomeFunctions = mainHomeFunctionsResult;
                            getFunctionGettaskcount();
                        } else {
                            ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(mainHomeFunctionsResult));
                        }
                    }
        });
    }

    /**
     * Sets up the views that need no server data: the app name, the ad pager with empty lists,
     * and, for boss accounts, a renewal dialog based on the days left.
     */
    private void loadView()
    {
        tv_appname.setText(ddzCache.getAppName());

        // 轮播图
        lstAdvertiseImageView = new ArrayList<>();
        lstAdvertisePoint = new ArrayList<>();
        // The pager gets its adapter now, while the list is still empty. Ads appear only after
        // getAdvertisementGet fills the list.
        homeAdvertisementAdapter = new HomeAdvertisementAdapter(lstAdvertiseImageView);
        vp_advertisement.setAdapter(homeAdvertisementAdapter);

        // Only accounts that the cache marks as boss can see the expiry dialog. Other accounts get
        // nothing here.
        if (ddzCache.isBoss()) {
            // getLeftDay falls into one of three ranges. From 0 to 15 the dialog shows the coming
            // end date. Below 0 it shows the already-expired text. Above 15 no dialog is shown.
            if (ddzCache.getLeftDay() >= 0 && ddzCache.getLeftDay() <= 15) {
                // The end date is now plus the days left in milliseconds, formatted as yyyy-MM-dd.
                // Example: 10 days left adds 10*24*60*60*1000 = 864,000,000 ms to the current
                // time, which gives the date 10 days ahead.
                String leftDayTime = ATADateUtils.getStrTime(new Date(System.currentTimeMillis()+ddzCache.getLeftDay()*24*60*60*1000),
                        "yyyy-MM-dd");
                // The confirm button leads to the renewal screen. Like the other navigation taps,
                // it is gated by isClicked.
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        //确认
                        if (MainHomePage2Fragment.this.isClicked) {
                            // Runs only while isClicked is true. The flag is then cleared, so a
                            // second quick tap does not open the screen twice.
                            Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), VipInterestsActivity.class);
                            MainHomePage2Fragment.this.startActivity(intent);
                            MainHomePage2Fragment.this.isClicked = false;
                        }
                    }
                });
                // The message text includes the computed end date.
                deleteLogUtil.showServerDialog("服务到期提醒", "您的软件即将于"+leftDayTime+"到期，到期后将不能正常登陆使用，请及时续费！");
            }
            else if(ddzCache.getLeftDay() < 0){
                // Same confirm action as the branch above. Only the text differs: it has no date,
                // because the service has already run out.
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        //确认
                        if (MainHomePage2Fragment.this.isClicked) {
                            Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), VipInterestsActivity.class);
                            MainHomePage2Fragment.this.startActivity(intent);
                            MainHomePage2Fragment.this.isClicked = false;
                        }
                    }
                });
                deleteLogUtil.showServerDialog("服务到期提醒", "您的软件已超期，请及时续费！");
            }
        }
    }

    /**
     * Rebuilds the function area from mainHomeFunctions, with one group view per module that holds
     * a grid of that module's functions. Each tap is dispatched on the function's key to a fixed
     * activity, and a key with no case does nothing. In this class it is called only from the
     * task-count reply, after mainHomeFunctions has been stored.
     */
    public void setHomeFunction(){
        // Old groups are removed first, so each reload (one per resume) replaces the grid instead
        // of stacking a new copy under it.
        ll_content.removeAllViews();
        //为每个模块添加视图
        for (final MainHomeFunctions.Module module : mainHomeFunctions.modules)
        {
            // Inflated without a parent. The addView call at the end of the loop attaches it.
            @SuppressLint("InflateParams") View view_module = View.inflate(getActivity(), R.layout.view_main_home_group,null);
            final TextView tv_moudle = view_module.findViewById(R.id.tv_module_name);
            final GridViewInScrollView gv_function = view_module.findViewById(R.id.gv_functions);

            // The module heading comes straight from the server's moduleName.
            tv_moudle.setText(module.moduleName);
            // The adapter and the click handler both read module.functions, so a grid position is
            // also an index into that list.
            HomepageProgram2Adapter homepageProgram2Adapter = new HomepageProgram2Adapter(getActivity(),module.functions);
            gv_function.setAdapter(homepageProgram2Adapter);
            // A colour value of 0 is fully transparent, so a tapped cell shows no highlight.
            gv_function.setSelector(new ColorDrawable(0));
            gv_function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // module is final and captured on each loop pass, so each grid resolves taps
                    // against its own module's list.
                    final MainHomeFunctions.Function curFunc = module.functions.get(position);
                    // Keys come from the server, and the mapping from key to screen exists only in
                    // this switch. Every case follows the same pattern: act only while isClicked
                    // is true, start the screen, then clear the flag so a second quick tap opens
                    // nothing.
                    switch (curFunc.functionKey){
                        case "C1":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CustomerManagerActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C2":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CustomerFollowUpActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C5":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CustomerTrackActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C6":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CustomerZYActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        // C101 opens the same customer screen as C1 but adds the extra TYPE = 1.
                        // That extra is the only difference between the two tiles.
                        case "C101":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CustomerManagerActivity.class);
                                intent.putExtra("TYPE",1);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C102":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CustomerGHActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C7":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), EmployeeSigninActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C71":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), SignInActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C9":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), TaskListActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "C8":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), MessageNotifyActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W1":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), Audit2Activity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "P1":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ProjectDispatchActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        // P2 goes through customer selection and passes PROGRAM_ID 7 and CUSTTYPES
                        // {4, 5, 6} as extras. Their meaning belongs to the receiving screen.
                        case "P2":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CustomerSelectForWorkPlanActivity.class);
                                intent.putExtra("PROGRAM_ID",7);
                                intent.putExtra("CUSTTYPES",new int[]{4,5,6});
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "P3":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ConstructionInspectionListActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "P4":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AcceptanceActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W4":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), DailyListShowActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "Q1":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), QuoteGetTypeListActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "D1":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), SendManagerActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "O1":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), OrderDemandOperateActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "O2":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), OrderDemandDecodeActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W5":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ReimbursementActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W9":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), PaymentfromActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W6":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), IntegralActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W7":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), RepaymentActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W41":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), CommonAuditActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W42":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), IntelligenceReportsActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W40":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), KnowledgeBaseActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "K1":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), KnowledgeExamActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "K2":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), KnowledgePublicActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S11":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), RepairListShowActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S12":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterDispatchActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S13":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterServiceActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S20":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterReceiptActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S14":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterRepairPartsActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S18":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterProductOrderActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S17":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterProductSelflistActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S15":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterRepairExamineActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "S16":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), AfterMyProductActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "M01":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), StorageScanIntoActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "M02":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), StorageScanExitActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "M03":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), StoragePickingActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "M04":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), StoragePickBackActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W21":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardSaleActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W22":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardProjectActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W23":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardComplainActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W24":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardWholesaleActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W25":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardAfterSaleActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W26":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardAccountReceivableActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W27":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardDepositActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W28":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BossboardSellActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W31":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ReportMySaleActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W32":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ReportMyProjectActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W36":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), WorkSignGetActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W34":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ReportContractSelectActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W33":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ReportContractActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W35":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ProductStatActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W38":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), SaleContractActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        // W37 opens the product list with TYPE set to the string CPCX.
                        case "W37":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ProductAddListActivity.class);
                                intent.putExtra("TYPE","CPCX");
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                        case "W39":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), ReportProjectCaseActivity.class);
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;

                        // TEST opens TestActivity with a fixed quote id of 38 and a fixed quote
                        // address. Both are constants and are not taken from the tapped function.
                        case "TEST":
                            if (MainHomePage2Fragment.this.isClicked) {
                                Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), TestActivity.class);
                                intent.putExtra("SEND_QUOTEID",38L);
                                intent.putExtra("SEND_QUOTEURL", "http://demo.example/CRM/QuoteManager/ViewPageNew?ID=38");
                                MainHomePage2Fragment.this.startActivity(intent);
                                MainHomePage2Fragment.this.isClicked = false;
                            }
                            break;
                    }
                }
            });

            // Groups are added in the order of mainHomeFunctions.modules, so the server's module
            // order is the order on screen.
            ll_content.addView(view_module);
        }

    }

    /**
     * Loads the ad list. It is called on every onCreateView.
     */
    private void loadInfo()
    {
        getAdvertisementGet();
    }


    /**
     * Wires the three fixed header controls. It runs once per root view, from onCreateView, so no
     * listener is added twice.
     */
    private void loadEvent(){
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                //跳转到公告
                if (MainHomePage2Fragment.this.isClicked) {
                    // Opens the notice list. It is guarded by isClicked like the grid taps.
                    Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), NoticeActivity.class);
                    MainHomePage2Fragment.this.startActivity(intent);
                    MainHomePage2Fragment.this.isClicked = false;
                }
            }
        });
        fl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到扫一扫
                if (MainHomePage2Fragment.this.isClicked) {
                    //打开扫描界面扫描条形码或二维码
                    Intent openCameraIntent = new Intent(MainHomePage2Fragment.this.getActivity(), CaptureActivity.class);
                    // The scanner reads its options from the zxingConfig extra, which
                    // ScanZxingUtil builds.
                    openCameraIntent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());//传入配置
                    // Started for a result with the home scan request code, so the decoded text
                    // returns to onActivityResult, which checks that code.
                    startActivityForResult(openCameraIntent, DDZConsts.HOME_REQUEST_SCAN);
                    MainHomePage2Fragment.this.isClicked = false;
                }
            }
        });
        fl_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到消息
                if (MainHomePage2Fragment.this.isClicked) {
                    // Opens the message screen. When the user returns, onResume refreshes the
                    // unread badge.
                    Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), MessageActivity.class);
                    MainHomePage2Fragment.this.startActivity(intent);
                    MainHomePage2Fragment.this.isClicked = false;
                }
            }
        });
    }

    /**
     * Fetches the ad list and rebuilds the carousel. For each ad it creates an image loaded by
     * Glide and a dot, appending them at the same index to the page list and the dot list. It then
     * notifies the adapter and attaches a page listener that lights the dot of the selected page.
     * A non-zero rc shows a toast and leaves the carousel as it was.
     */
    private void getAdvertisementGet()
    {
        // This request sends an empty body, with no user id.
        String sendDate = "";
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),"/advertisement/get",
                sendDate, new IGetJason() {
                    @Override
                    public void onSuccess(String reResult) {
                        AdvertisementGet advertisementGet = new Gson().fromJson(reResult, AdvertisementGet.class);
                        if (advertisementGet.rc == 0) {
                            // All three containers are emptied together, so pages, dots and the
                            // dot row stay the same length and order.
                            lstAdvertiseImageView.clear();
                            lstAdvertisePoint.clear();
                            ll_advertisement.removeAllViews();
                            final ArrayList<AdvertisementGet.AdImage> adImages = advertisementGet.adImages;
                            for (int i = 0; i < adImages.size(); i++) {
                                final AdvertisementGet.AdImage adImage = adImages.get(i);
                                // FIT_XY stretches each image to fill the whole page, ignoring its
                                // aspect ratio.
                                ImageView imageView = new ImageView(MainHomePage2Fragment.this.getActivity());
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Glide loads each image in the background and applies
                                // GlideRoundTransform with 5 passed as the rounding value.
                                Glide.with(MainHomePage2Fragment.this.getActivity()).load(adImage.imgUrl)
                                        .transform(new GlideRoundTransform(MainHomePage2Fragment.this.getActivity(),5))
                                        .into(imageView);
                                // Copied into a final local so each page's listener keeps its own
                                // link.
                                final String linkUrl = adImage.linkUrl;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only a non-null, non-empty link opens BannerActivity,
                                        // and an ad without a link ignores taps. This tap does not
                                        // check or clear isClicked.
                                        if (linkUrl != null && !linkUrl.isEmpty() && linkUrl.length() != 0){
                                            Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), BannerActivity.class);
                                            intent.putExtra("url",linkUrl);
                                            MainHomePage2Fragment.this.startActivity(intent);
                                        }
                                    }
                                });
                                // Appended at index i, matching the dot appended just below.
                                lstAdvertiseImageView.add(imageView);

                                // The new dot for this page starts gray.
                                ImageView imagePoint = createAdvertisePoint();
                                // The first dot starts lit because the pager opens on page 0, and
                                // ViewPager does not call onPageSelected for the initial page.
                                if (i == 0)
                                    imagePoint.setImageDrawable(MainHomePage2Fragment.this.getResources().getDrawable(R.drawable.ic_common_point_light));
                                lstAdvertisePoint.add(imagePoint);
                                ll_advertisement.addView(imagePoint);

                            }

                            // Tells the pager that lstAdvertiseImageView has changed, so the new
                            // pages are shown.
                            homeAdvertisementAdapter.notifyDataSetChanged();

                            // A listener is attached on each successful load. Of its three
                            // methods, only onPageSelected does any work.
                            vp_advertisement.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Resets every dot to gray and then lights the dot at
                                    // position. This needs lstAdvertisePoint to hold one dot per
                                    // page in page order. Example: with three ads and page 2
                                    // selected, dots 0 and 1 end up gray and dot 2 is lit.
                                    for (ImageView pointImage: lstAdvertisePoint)
                                    {
                                        pointImage.setImageDrawable(MainHomePage2Fragment.this.getResources().getDrawable(R.drawable.ic_common_point_gray));
                                    }
                                    lstAdvertisePoint.get(position).setImageDrawable(MainHomePage2Fragment.this.getResources().getDrawable(R.drawable.ic_common_point_light));
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        }
                        else
                            Toast.makeText(MainHomePage2Fragment.this.getActivity(),DDZResponseUtils.GetReCode(advertisementGet), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds one unlit carousel dot: a 15 by 15 ImageView with a margin of 5 on the left and
     * right, so neighbouring dots sit 10 apart. LinearLayout.LayoutParams takes raw pixels, so the
     * dot size does not scale with screen density.
     */
    private ImageView createAdvertisePoint(){
        ImageView imagePoint = new ImageView(MainHomePage2Fragment.this.getActivity());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
        lp.setMargins(5, 0, 5, 0);
        imagePoint.setLayoutParams(lp);

        // Gray is the resting state. Only the onPageSelected listener and the first-page case
        // switch a dot to the light drawable.
        imagePoint.setImageDrawable(MainHomePage2Fragment.this.getResources().getDrawable(R.drawable.ic_common_point_gray));
        imagePoint.setVisibility(View.VISIBLE);

        return imagePoint;
    }

    /**
     * Requests only the newest notice (start 0, count 1) and shows its title in the header. An
     * empty list leaves the text unchanged, and a non-zero rc shows a toast.
     */
    private void getNoticeGet(){
        NoticeGetSend noticeGetSend = new NoticeGetSend();
        noticeGetSend.userId = ddzCache.getAccountEncryId();
        noticeGetSend.start = 0;
        noticeGetSend.count = 1;
        String sendDate = noticeGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),"/notice/get",
                sendDate, new IGetJason() {
                    @Override
                    public void onSuccess(String reResult) {
                        NoticeGet noticeGetResult = new Gson().fromJson(reResult, NoticeGet.class);
                        if (noticeGetResult.rc == 0) {
                            // Checks that the list is not empty, since get(0) would throw on an
                            // empty list.
                            if (noticeGetResult.notices.size() > 0){
                                NoticeGet.Notice notice = noticeGetResult.notices.get(0);
                                // The title is shown after the fixed label written in the code.
                                tv_notice.setText("公告: " + notice.title);
                            }
                        }
                        else
                            Toast.makeText(MainHomePage2Fragment.this.getActivity(),DDZResponseUtils.GetReCode(noticeGetResult), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the unread-message count and updates the badge on the mail icon. A non-zero rc shows
     * a toast and leaves the badge as it was.
     */
    private void getMessage() {
        MessageGetcountSend messageGetcountSend = new MessageGetcountSend();
        messageGetcountSend.userId = ddzCache.getAccountEncryId();
        String sendDate = messageGetcountSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),"/message/getcount",
                sendDate, new IGetJason() {
            @Override
            public void onSuccess(String reResult) {
                MessageGetcount messageGetcountResult = new Gson().fromJson(reResult, MessageGetcount.class);
                if (messageGetcountResult.rc == 0)
                {
                    // Zero hides the badge entirely, so a 0 is never shown.
                    if (messageGetcountResult.msgCount == 0){
                        tv_messagesum.setVisibility(View.GONE);
                    }
                    else if (messageGetcountResult.msgCount < 100){
                        // Counts from 1 to 99 are shown as they are, turned into text by the
                        // concatenation.
                        tv_messagesum.setText(messageGetcountResult.msgCount+"");
                        tv_messagesum.setVisibility(View.VISIBLE);
                    }
                    else{
                        // Counts of 100 or more are capped at the text 99+. For example, 250 shows
                        // 99+.
                        tv_messagesum.setText("99+");
                        tv_messagesum.setVisibility(View.VISIBLE);
                    }
                }
                else
                    Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(messageGetcountResult), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Second step of loading the home grid, called only from the getHomeFunction reply. It fills
     * in the stored functions and applies the server's task counts. Its reply ends by drawing the
     * grid with setHomeFunction, whether or not the count request succeeded.
     */
    private void getFunctionGettaskcount(){
        FunctionGettaskcountSend sendobj = new FunctionGettaskcountSend();
        sendobj.userId = ddzCache.getAccountEncryId();
        String sendDate = sendobj.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/function/gettaskcount",
                sendDate, new IGetJason() {
                    @Override
                    public void onSuccess(String reResult) {
                        // Parsed first, but not checked until after names and images are filled,
                        // so that step runs even when the count fails.
                        FunctionGettaskcount functiongettaskcountResult = new Gson().fromJson(reResult, FunctionGettaskcount.class);
                        // Names and images are filled in from the key for every function, whatever
                        // the count result. On a failed count or a null list, the grid is still
                        // built, but without counts.
                        for (MainHomeFunctions.Module module : mainHomeFunctions.modules){
                            for (MainHomeFunctions.Function func: module.functions){
                                // DDZHomeFunction supplies the display name and image for a key. A
                                // null result leaves the function's fields as they were received.
                                HomeFunctions.Function function = DDZHomeFunction.getFunctionNameAndImage(func.functionKey);
                                if (function != null){
                                    func.programName = function.programName;
                                    func.programImageSource = function.programImageSource;
                                }
                            }
                        }
                        // Counts are applied only when rc is 0 and a list came back.
                        if (functiongettaskcountResult.rc == 0 && functiongettaskcountResult.functions != null) {
                            for (FunctionGettaskcount.Function funcItem : functiongettaskcountResult.functions) {
                                // The server identifies functions by number, and
                                // getFunctionKeyForMessageNotify turns that number into a home
                                // key. Example: functionId 2 becomes W1, and its taskCount is
                                // written to every W1 tile in every module.
                                String functionKey = getFunctionKeyForMessageNotify(funcItem.functionId);
                                for (MainHomeFunctions.Module module : mainHomeFunctions.modules){
                                    for (MainHomeFunctions.Function func: module.functions){
                                        // A null key, which comes from an id with no mapping,
                                        // matches no tile, so that count is dropped.
                                        if (functionKey != null && functionKey.equals(func.functionKey))
                                            func.messageSum = funcItem.taskCount;
                                    }
                                }
                            }
                            // Both branches draw the grid. The only difference is whether counts
                            // were applied first.
                            setHomeFunction();
                        }
                        else {
                            setHomeFunction();
                        }
                    }
        });
    }

    //重写onActivityResult回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return carrying the home scan request code is handled. Other results
        // and codes are left to the super call alone.
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (Activity.RESULT_OK == resultCode && requestCode == DDZConsts.HOME_REQUEST_SCAN) {
            // codedContent is the extra that holds the decoded text from the scanner.
            String scanResult = data.getStringExtra("codedContent");
            // The part before the first colon picks the action. Example: login:xyz gives login.
            // Text with no colon is taken whole, so it reaches the default branch unless it is
            // exactly login.
            String scanType = scanResult.split(":")[0];

            switch (scanType){
                // The whole scanned string, prefix included, is sent on as the authorization code.
                case "login":
                    scanLogin(scanResult);
                    break;
                // Web addresses are refused with a toast instead of being opened.
                case "http":
                case "https":
                    ToastUtils.makeText(getActivity(),"不支持打开网页");
                    break;
                // Any other text is passed unchanged to HomeScanActivity under HOME_SCAN_DATA.
                // This launch does not check isClicked.
                default:
                    Intent intent = new Intent(MainHomePage2Fragment.this.getActivity(), HomeScanActivity.class);
                    intent.putExtra("HOME_SCAN_DATA",scanResult);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Sends the scanned text with the user id to /employee/authorize and reports the outcome with
     * a toast: a success message on rc 0, otherwise the code text.
     */
    private void scanLogin(String scanResult){
        ScanLogin scanLogin = new ScanLogin();
        scanLogin.userId = ddzCache.getAccountEncryId();
        // The scan text is stored as the auth code exactly as it was read.
        scanLogin.authCode = scanResult;
        String sendDate = scanLogin.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),"/employee/authorize",
                sendDate, new IGetJason() {
            @Override
            public void onSuccess(String reResult) {
                OnlyRc rc = new Gson().fromJson(reResult, OnlyRc.class);
                if (rc.rc == 0) {
                    Toast.makeText(getActivity(), "扫描成功", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only logs. No requests are cancelled and no state is saved here.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("DDZTAG","onStop:fragment");
    }


    /**
     * Maps a numeric function id from /function/gettaskcount to the home key whose tile shows that
     * count. Ids 1 to 11 each map to one key. Any other id returns null, which
     * getFunctionGettaskcount treats as no match.
     */
    private String getFunctionKeyForMessageNotify(int functionId){
        // Each key here must match a case in the setHomeFunction switch for its tile's count to
        // appear.
        switch (functionId){
            case 1:
                return "C2";
            case 2:
                return "W1";
            case 3:
                return "P1";
            case 4:
                return "P2";
            case 5:
                return "P3";
            case 6:
                return "P4";
            case 7:
                return "C8";
            case 8:
                return "C9";
            case 9:
                return "W4";
            case 10:
                return "D1";
            case 11:
                return "S12";
        }
        // Reached for any id outside 1 to 11.
        return null;
    }



}
