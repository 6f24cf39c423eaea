/*
 * Shows finished repair orders (status 1) in a pull-to-refresh, load-more list, fetched from the
 * enterprise server's /repair/getdeallist in pages of 10 and filtered by the key, barcode and
 * repairer id set through refreshParam. getAfterServiceList(0) replaces the rows and
 * getAfterServiceList(1) appends the next page; onResume, refreshParam and the list's refresh and
 * load listeners all call it. The adapter binds each Repair to a row. Tapping a row's appraisal
 * status calls getRaiseInfo, which fetches an appraisal URL and either opens it for viewing or, if
 * the order is not yet appraised, lets inputAppRaise offer a WeChat share or direct entry. The
 * list field is shared by the adapter and the fetch callbacks, so loadView must run before any
 * fetch, which onCreateView ensures ahead of onResume.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.RepairGetAppRaiseUrl;
import com.landavel.bts_sjb.business.jasondata.RepairGetAppRaiseUrlSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealList;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealList.Repair;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AddAfterReceiptActivity;
import com.landavel.bts_sjb.ui.form.AfterDispatchContentActivity;
import com.landavel.bts_sjb.ui.form.LookHelpActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后 - 已完成
 *
 */
@ContentView(R.layout.fragment_after_tofinish)
public class AfterFinishFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Built in loadView over the list below, so fetch callbacks edit that list in place and then
     * call notifyDataSetChanged.
     */
    CommonATAAdapter<Repair> taskCommonATAAdapter;      //定义适配器
    ArrayList<Repair> list;          //定义要装载的列表数据
    /**
     * Filter values sent with every list request; they stay null or 0 until refreshParam is
     * called.
     */
    private String key;
    private String barcode;
    private int repairerId;

    //初始化控件
    private View mView;

    public final int REQUEST_CODE_SCAN = 8;//扫描的requestCode

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, so later calls reuse it and keep the loaded
        // rows, the adapter and the listeners.
        if (mView == null){
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A reused view may still be attached to the previous container, and Android throws when a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null){
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so the list is refreshed after returning from
        // screens opened from it.
        getAfterServiceList(0);
    }

    /**
     * Stores the new filters; it fetches at once only when the fragment is visible, otherwise the
     * next onResume reload uses them.
     */
    public void refreshParam(String key, String barcode, int repairerId){
        this.key = key;
        this.barcode = barcode;
        this.repairerId = repairerId;
        if (isVisible()){
            getAfterServiceList(0);
        }
    }
    /**
     * 已完成
     */

    private void getAfterServiceList(final int what) {
        // Paging offset: with 20 rows loaded, a load-more (what 1) sends start=20 and count=10,
        // while a refresh (what 0) always sends start=0.
        int start = 0;
        if (what == 1){
            start = list.size();
        }
        RepairGetDealListSend send = new RepairGetDealListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = start;
        send.count = 10;
        // Status 1 selects the finished orders for this list; the order-taken list sends -1
        // instead.
        send.status = 1;
        send.barcode = barcode;
        send.repairerId = repairerId;
        String jsonStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdeallist", jsonStr, new IGetJason() {
            private ArrayList<Repair> repairList;

            @Override
            public void onSuccess(String resultStr) {
                Gson gson = new Gson();

                RepairGetDealList result = gson.fromJson(resultStr, RepairGetDealList.class);

                // A non-zero rc shows the server message and resets the refresh or load indicator.
                if (result.rc == 0) {
                    repairList = result.repairs;

                    // Refresh clears the old rows before adding the page, load-more appends it;
                    // each case stops its own indicator, and any other value changes nothing.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(repairList);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(repairList);
                            break;
                        default:
                            break;
                    }

                    // Reports only the size of the page just received to the list widget, e.g. 10
                    // for a full page.
                    alv_data.setResultSize(repairList.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //事件
    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getAfterServiceList(0);
            }
        });

        //点击listview 事件
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked comes from the base fragment and gates navigation; it is cleared after
                // the detail screen starts, so later taps do nothing while it stays false.
                if (isClicked){
                    // Position 0 is skipped and data rows are offset by one, so a tap at position
                    // 3 opens list.get(2).
                    if (position != 0){
                        Repair repair = list.get(position - 1);
                        Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", repair.id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }

    //加载布局
    private void loadView() {
        //初始化 数据
        list = new ArrayList<Repair>();       //实例化集合
        //实例化适配器
        taskCommonATAAdapter = new CommonATAAdapter<Repair>(getActivity(), list, R.layout.item_repair_show) {
            // setBackground, used in the not-appraised branch, needs API 16.
            @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void convert(ViewATAHolder holder, final Repair item, int position) {

                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                // Every branch sets visibility explicitly because row views can be reused, and
                // would otherwise keep the previous item's state; the code row shows only for a
                // non-empty code.
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }

                if (item.repairer != null && item.repairer.length() > 0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_repairer)).setText(item.repairer);
                } else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_addr, item.addr);
                TextView timeTv = (TextView) holder.getView(R.id.tv_time);
                // A changed visit time (checkTime > 0) takes priority and is shown in red;
                // otherwise the requested time is shown in the normal colour, or only the label
                // when reqTime is 0.
                if (item.checkTime > 0) {
                    timeTv.setTextColor(getResources().getColor(R.color.base_red));
                    timeTv.setText("修改上门时间：" + ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                } else {
                    timeTv.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if (item.reqTime > 0) {
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }
                }

                TextView status = (TextView) holder.getView(R.id.tv_status);       //评价状态
                // Both states attach a listener that passes the item's appraise flag and id, so
                // getRaiseInfo decides whether to view or submit an appraisal.
                if (item.appraise) {
                    status.setBackgroundResource(R.color.white);
                    status.setTextColor(getResources().getColor(R.color.base_red));
                    status.setText("已评价");
                    status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getRaiseInfo(item.appraise, item.id);
                        }
                    });

                } else {
                    status.setBackground(getResources().getDrawable(R.drawable.bg_after_finish));
                    status.setTextColor(getResources().getColor(R.color.assist_green2));
                    status.setText("待评价");
                    status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getRaiseInfo(item.appraise, item.id);
                        }
                    });
                }


                //回执
                TextView tv_receipt = (TextView) holder.getView(R.id.tv_receipt);
                // The receipt button appears for every value other than 1 and opens receipt entry
                // for this repair with TYPE 1.
                if (item.isReceivables != 1) {   //isReceivables  1=已填写
                    tv_receipt.setVisibility(View.VISIBLE);
                    tv_receipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), AddAfterReceiptActivity.class);
                            intent.putExtra("ID", item.id);
                            intent.putExtra("TYPE", 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_receipt.setVisibility(View.GONE);
                }

                // Visibility is set on each bind, since row views can be reused, so the finish
                // time always appears on this list.
                TextView finishTime = (TextView) holder.getView(R.id.tv_finish_time);
                finishTime.setVisibility(View.VISIBLE);
                finishTime.setText("实际完成时间：" + ATADateUtils.getStrTime(new Date(item.dealTime), "yyyy-MM-dd HH:mm"));     //显示实际完成时间

                holder.setText(R.id.tv_remark, "问题描述：" + (item.remark == null ? "" : item.remark));

                // Tapping the row body opens the detail screen without the isClicked check and
                // also passes the status label.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        intent.putExtra("STATUS", "已完成");
                        startActivity(intent);
                    }
                });
            }
        };

        alv_data.setAdapter(taskCommonATAAdapter);
    }


    /**
     * 获取评价信息
     */
    private void getRaiseInfo(final boolean appraise, long repaiId) {
        // The request carries only the user id and the repair id, and the server returns the
        // appraisal URL for that repair.
        RepairGetAppRaiseUrlSend send = new RepairGetAppRaiseUrlSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repaiId;
        String jsonStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getappraiseurl", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String resultStr) {
                Gson gson = new Gson();
                RepairGetAppRaiseUrl repairGetAppRaiseUrl = gson.fromJson(resultStr, RepairGetAppRaiseUrl.class);
                // Already-appraised orders open the URL for viewing behind the isClicked gate;
                // orders without an appraisal go to the choice dialog.
                if (repairGetAppRaiseUrl.rc == 0) {
                    if (appraise) {
                        if (isClicked){
                            Intent intent = new Intent(getActivity(), LookHelpActivity.class);
                            intent.putExtra("FRAGMENT_TITLE", "评价详情");
                            intent.putExtra("HELP_URL", repairGetAppRaiseUrl.url);
                            startActivity(intent);
                            isClicked = false;
                        }
                    } else {
                        inputAppRaise(repairGetAppRaiseUrl.url);
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(repairGetAppRaiseUrl), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * 评价维护
     */
    private void inputAppRaise(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("方式选择");

        // The two fixed choices carry codes "0" and "1", and names and codes are copied into
        // parallel arrays so the tapped index maps back to its code.
        ArrayList<BasedataGet.Data> list = new ArrayList<>();
        BasedataGet.Data weChat = new BasedataGet.Data();
        weChat.code = "0";
        weChat.name = "微信转发";
        list.add(weChat);

        BasedataGet.Data selectInput = new BasedataGet.Data();
        selectInput.code = "1";
        selectInput.name = "直接评价";
        list.add(selectInput);

        if (list.size() > 0) {
            String[] str = new String[list.size()];
            final String[] code = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BasedataGet.Data temp = list.get(i);
                str[i] = temp.name;
                code[i] = temp.code;
            }

            builder.setItems(str, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    // Code "0" shares the URL to WeChat as a web link through Umeng's ShareAction,
                    // with the app icon as thumbnail; the other choice opens the URL for direct
                    // entry behind the isClicked gate.
                    if (code[index].equals("0")) {
                        UMWeb web = new UMWeb(url);
                        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
                        web.setTitle("售后服务评价");//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription("感谢您对我们工作的支持，请对我们的服务作出评价。");//描述
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
                    } else {
                        if (isClicked){
                            Intent intent = new Intent(getActivity(), LookHelpActivity.class);
                            intent.putExtra("FRAGMENT_TITLE", "开始评价");
                            intent.putExtra("HELP_URL", url);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                }
            });
            builder.show();
        }
    }


    /**
     * Only delegates to the superclass; no request code, including REQUEST_CODE_SCAN, is handled
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }
}
