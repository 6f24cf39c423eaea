/*
 * Loads a sales summary from the enterprise server's "/intelligence/sale" endpoint and renders it
 * as customer counts and money totals, each for the chosen period, the preceding period and the
 * difference between them. The time-selector callback and the salesperson picker result both
 * update shared state (timeType, ids), then call getData, which builds the request from that
 * state. The response callback writes straight into the injected TextViews. The two static helpers
 * turn the numeric period code into the pair of labels placed in front of every figure.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.IntelligenceSaleGet;
import com.landavel.bts_sjb.business.jasondata.IntelligenceSaleGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.form.SelectContactsActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation names the layout; onCreateView inflates it through
 * x.view().inject, which also fills every ViewInject field below.
 */
@ContentView(R.layout.fragment_sales_report)
public class SalesReportFragment extends DDZFragment {

    /**
     * Caches the inflated root so that returning to this fragment reuses the same views, with
     * their injected fields and registered callbacks, instead of inflating again.
     */
    private View mView;


    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    /**
     * Period code sent to the server and used by getNowTimeType/getUpperTimeType; it starts at 1,
     * the first case those helpers handle.
     */
    int timeType = 1;
    /**
     * Set from the selector's custom-range callback and zeroed on a preset type; getData does not
     * read it.
     */
    long beginTime;
    long endTime;
    @ViewInject(R.id.rl_preson)
    RelativeLayout rl_preson;

    @ViewInject(R.id.tv_resource_count)
    TextView tv_resource_count;
    @ViewInject(R.id.tv_intent_count)
    TextView tv_intent_count;
    @ViewInject(R.id.tv_droped_count)
    TextView tv_droped_count;
    @ViewInject(R.id.tv_complain_count)
    TextView tv_complain_count;
    @ViewInject(R.id.tv_contract_count)
    TextView tv_contract_count;

    @ViewInject(R.id.tv_resource_upper_count)
    TextView tv_resource_upper_count;
    @ViewInject(R.id.tv_intent_upper_count)
    TextView tv_intent_upper_count;
    @ViewInject(R.id.tv_droped_upper_count)
    TextView tv_droped_upper_count;
    @ViewInject(R.id.tv_complain_upper_count)
    TextView tv_complain_upper_count;
    @ViewInject(R.id.tv_contract_upper_count)
    TextView tv_contract_upper_count;


    @ViewInject(R.id.tv_resource_compare)
    TextView tv_resource_compare;
    @ViewInject(R.id.tv_intent_compare)
    TextView tv_intent_compare;
    @ViewInject(R.id.tv_droped_compare)
    TextView tv_droped_compare;
    @ViewInject(R.id.tv_complain_compare)
    TextView tv_complain_compare;
    @ViewInject(R.id.tv_contract_compare)
    TextView tv_contract_compare;


    @ViewInject(R.id.tv_contract_now_money)
    TextView tv_contract_now_money;
    @ViewInject(R.id.tv_pay_now_money)
    TextView tv_pay_now_money;
    @ViewInject(R.id.tv_back_now_money)
    TextView tv_back_now_money;

    @ViewInject(R.id.tv_contract_upper_money)
    TextView tv_contract_upper_money;
    @ViewInject(R.id.tv_pay_upper_money)
    TextView tv_pay_upper_money;
    @ViewInject(R.id.tv_back_upper_money)
    TextView tv_back_upper_money;

    @ViewInject(R.id.tv_contract_compare_money)
    TextView tv_contract_compare_money;
    @ViewInject(R.id.tv_pay_compare_money)
    TextView tv_pay_compare_money;
    @ViewInject(R.id.tv_back_compare_money)
    TextView tv_back_compare_money;


    @ViewInject(R.id.tv_persons)
    TextView tv_persons;
    /**
     * Current salesperson selection; it is handed to the picker as an extra and replaced wholesale
     * by the picker's result.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<PortraitInfo>();
    /**
     * Request code used to launch the picker and matched again in onActivityResult.
     */
    private static final int REQUEST_NOTIFLY = 0x01;
    /**
     * Salesperson ids kept in step with lstPortraitInfo; getData joins them into salesmanIds.
     */
    private ArrayList<Integer> ids = new ArrayList<Integer>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and callback wiring happen once per fragment instance; later calls reuse
        // mView.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A reused view may still be attached to the container from the previous creation, and a
        // View can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every view creation, so the figures are refetched each time the fragment is
        // shown again, not only on first load.
        getData();
        return mView;
    }

    private void loadView() {
        // Both callbacks store the new period and refetch immediately, so each selector tap issues
        // one request.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int time, long beginTime, long endTime) {
                timeType = time;
                SalesReportFragment.this.beginTime = beginTime;
                SalesReportFragment.this.endTime = endTime;
                getData();
            }

            @Override
            public void onTypeClick(int time) {
                timeType = time;
                // A preset type carries no explicit range, so any earlier custom bounds are
                // cleared.
                SalesReportFragment.this.beginTime = 0;
                SalesReportFragment.this.endTime = 0;
                getData();
            }
        });
        ltav_timeselect.firstLoad();
        ltav_timeselect.setTypeSpecial();
    }

    @Event({R.id.rl_preson})
    private void OnClick(View v) {

        int viewid = v.getId();

        switch (viewid) {
            case R.id.rl_preson:
                // isClicked comes from the base fragment and gates the launch; clearing it after
                // startActivityForResult keeps a quick second tap from opening the picker twice.
                if (isClicked) {
                    Intent intent = new Intent(getActivity(), SelectContactsActivity.class);
                    // Passes the current selection under "PARCELABLE_ARRAYLIST"; the result comes
                    // back under a different key, "PARCELABLE".
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    intent.putExtra("TYPE", "开启权限过滤");
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    isClicked = false;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NOTIFLY:
                // Only a successful result changes anything; a cancelled picker leaves the
                // selection, ids and label as they were.
                if (resultCode == Activity.RESULT_OK) {
                    if (lstPortraitInfo == null) {
                        lstPortraitInfo = new ArrayList<PortraitInfo>();
                    }
                    // The old selection is dropped rather than merged, so the picker's result
                    // becomes the whole selection.
                    lstPortraitInfo.clear();
                    ArrayList<PortraitInfo> lstselectContacts = data.getParcelableArrayListExtra("PARCELABLE");
                    lstPortraitInfo.addAll(lstselectContacts);
                    ids.clear();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (PortraitInfo portraitInfo : lstPortraitInfo) {
                        stringBuilder.append(portraitInfo.name + ",");
                        // Rebuilds ids in the same order as the names, one entry per returned
                        // person; an empty result leaves ids empty, so the next request omits
                        // salesmanIds.
                        ids.add((int)portraitInfo.id);
                    }
                    // getData only reads ids, which are already rebuilt, so starting the request
                    // before the label is set is fine; the label is set while the response is
                    // still pending.
                    getData();

                    String names = stringBuilder.toString();
                    // Every name was followed by a comma, so the last character is cut off; for
                    // "A,B," the label shows "A,B". An empty selection would make substring(0, -1)
                    // fail, hence the branch.
                    if (names.length() > 0) {
                        tv_persons.setText(names.substring(0, names.length() - 1));
                    } else {
                        tv_persons.setText("");
                    }
                }
                break;
        }
    }

    private void getData() {
        IntelligenceSaleGetSend intelligenceSaleGetSend = new IntelligenceSaleGetSend();
        intelligenceSaleGetSend.userId = ddzCache.getAccountEncryId();
        intelligenceSaleGetSend.timeType = timeType;
        // With no selection, salesmanIds stays at whatever IntelligenceSaleGetSend defaults to.
        if (ids.size() != 0) {
            StringBuilder idsbuilder = new StringBuilder();
            for (int id : ids) {
                idsbuilder.append(id + ",");
            }

            // Removes the trailing comma from the join; ids [3, 7] build "3,7," and send "3,7".
            // The size check above keeps this from running on an empty builder.
            idsbuilder.deleteCharAt(idsbuilder.length() - 1);
            intelligenceSaleGetSend.salesmanIds = idsbuilder.toString();
        }

        String json = intelligenceSaleGetSend.getJsonString();
        // The request runs asynchronously; onSuccess later reads the field timeType, so labels
        // follow the period current when the response arrives, not when it was sent.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/intelligence/sale", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                IntelligenceSaleGet intelligenceSaleGet = gson.fromJson(result, IntelligenceSaleGet.class);
                // Only rc 0 updates the screen; any other code leaves the previous figures on
                // display.
                if (intelligenceSaleGet.rc == 0) {
                    String nowTimeType = getNowTimeType(timeType);
                    String upperTimeType = getUpperTimeType(timeType);
                    // The count is wrapped in an HTML font tag so Html.fromHtml colours only the
                    // number, with the period label in front and the unit after it.
                    tv_resource_count.setText(Html.fromHtml(nowTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.resource.count + "</font>人"));
                    tv_resource_upper_count.setText(Html.fromHtml(upperTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.resource.upperCount + "</font>人"));
                    // Difference is current minus previous. A negative value is shown as its
                    // magnitude under the other word: count 5 and upperCount 8 give -3, shown as
                    // "少3".
                    int resourceDifference = intelligenceSaleGet.cust.resource.count - intelligenceSaleGet.cust.resource.upperCount;
                    tv_resource_compare.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (resourceDifference >= 0 ? "多" + resourceDifference : "少" + (-resourceDifference)) + "人</font>"));

                    tv_intent_count.setText(Html.fromHtml(nowTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.intent.count + "</font>人"));
                    tv_intent_upper_count.setText(Html.fromHtml(upperTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.intent.upperCount + "</font>人"));
                    int intentDifference = intelligenceSaleGet.cust.intent.count - intelligenceSaleGet.cust.intent.upperCount;
                    tv_intent_compare.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (intentDifference >= 0 ? "多" + intentDifference : "少" + (-intentDifference)) + "人</font>"));

                    tv_droped_count.setText(Html.fromHtml(nowTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.droped.count + "</font>人"));
                    tv_droped_upper_count.setText(Html.fromHtml(upperTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.droped.upperCount + "</font>人"));
                    int dropedDifference = intelligenceSaleGet.cust.droped.count - intelligenceSaleGet.cust.droped.upperCount;
                    tv_droped_compare.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (dropedDifference >= 0 ? "多" + dropedDifference : "少" + (-dropedDifference)) + "人</font>"));

                    tv_complain_count.setText(Html.fromHtml(nowTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.complain.count + "</font>人"));
                    tv_complain_upper_count.setText(Html.fromHtml(upperTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.complain.upperCount + "</font>人"));
                    int complainDifference = intelligenceSaleGet.cust.complain.count - intelligenceSaleGet.cust.complain.upperCount;
                    tv_complain_compare.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (complainDifference >= 0 ? "多" + complainDifference : "少" + (-complainDifference)) + "人</font>"));

                    tv_contract_count.setText(Html.fromHtml(nowTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.contract.count + "</font>人"));
                    tv_contract_upper_count.setText(Html.fromHtml(upperTimeType + "<font color=\"#ff6900\">" + intelligenceSaleGet.cust.contract.upperCount + "</font>人"));
                    int contractDifference = intelligenceSaleGet.cust.contract.count - intelligenceSaleGet.cust.contract.upperCount;
                    tv_contract_compare.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (contractDifference >= 0 ? "多" + contractDifference : "少" + (-contractDifference)) + "人</font>"));
                    //金额各项
                    tv_contract_now_money.setText(Html.fromHtml(nowTimeType + "<br><font color=\"#ff6900\">" + intelligenceSaleGet.money.contract.nowMoney + "元</font>"));
                    tv_contract_upper_money.setText(Html.fromHtml(upperTimeType + "<br><font color=\"#ff6900\">" + intelligenceSaleGet.money.contract.upperMoney + "元</font>"));
                    // Same signed comparison as the counts, but in float, so the result prints in
                    // Java float form: 1200.5 - 1000.0 gives 200.5, and equal values give 0.0
                    // under the ">= 0" word.
                    float contractMoneyDifference = intelligenceSaleGet.money.contract.nowMoney - intelligenceSaleGet.money.contract.upperMoney;
                    tv_contract_compare_money.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (contractMoneyDifference >= 0 ? "多" + contractMoneyDifference : "少" + (-contractMoneyDifference)) + "元</font>"));

                    tv_pay_now_money.setText(Html.fromHtml(nowTimeType + "<br><font color=\"#ff6900\">" + intelligenceSaleGet.money.pay.nowMoney + "元</font>"));
                    tv_pay_upper_money.setText(Html.fromHtml(upperTimeType + "<br><font color=\"#ff6900\">" + intelligenceSaleGet.money.pay.upperMoney + "元</font>"));
                    float payMoneyDifference = intelligenceSaleGet.money.pay.nowMoney - intelligenceSaleGet.money.pay.upperMoney;
                    tv_pay_compare_money.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (payMoneyDifference >= 0 ? "多" + payMoneyDifference : "少" + (-payMoneyDifference)) + "元</font>"));


                    tv_back_now_money.setText(Html.fromHtml(nowTimeType + "<br><font color=\"#ff6900\">" + intelligenceSaleGet.money.back.nowMoney + "元</font>"));
                    tv_back_upper_money.setText(Html.fromHtml(upperTimeType + "<br><font color=\"#ff6900\">" + intelligenceSaleGet.money.back.upperMoney + "元</font>"));
                    float backMoneyDifference = intelligenceSaleGet.money.back.nowMoney - intelligenceSaleGet.money.back.upperMoney;
                    tv_back_compare_money.setText(Html.fromHtml("比" + upperTimeType + "<br><font color=\"#ff6900\">" + (backMoneyDifference >= 0 ? "多" + backMoneyDifference : "少" + (-backMoneyDifference)) + "元</font>"));
                }
            }
        });
    }

    /**
     * Maps the period code to the label for the current period; codes 1 to 9 are handled, and the
     * same code in getUpperTimeType gives the period compared against.
     */
    public static String getNowTimeType(int timeType) {
        switch (timeType) {
            case 1:
                return "今天";
            case 2:
                return "本周";
            case 3:
                return "本月";
            case 4:
                return "本季";
            case 5:
                return "本年";
            case 6:
                return "上周";
            case 7:
                return "上月";
            case 8:
                return "上季";
            case 9:
                return "上年";
        }
        // Any code outside 1 to 9 falls through to this fixed label, so display never fails on an
        // unexpected code.
        return "未知";
    }

    /**
     * Each case here pairs with the same case in getNowTimeType: the period one step earlier than
     * that label, for example case 1 gives "昨天" against "今天".
     */
    public static String getUpperTimeType(int timeType) {
        switch (timeType) {
            case 1:
                return "昨天";
            case 2:
                return "上周";
            case 3:
                return "上月";
            case 4:
                return "上季";
            case 5:
                return "上年";
            case 6:
                return "上上周";
            case 7:
                return "前月";
            case 8:
                return "前季";
            case 9:
                return "前年";
        }
        // Unknown codes get the same fallback label as getNowTimeType, so both labels stay
        // consistent.
        return "未知";
    }
}
