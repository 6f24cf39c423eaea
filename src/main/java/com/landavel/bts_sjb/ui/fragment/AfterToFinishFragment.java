/*
 * Lists repair tasks from "/repair/getdeallist" in pages of 10. The results are filtered by key,
 * barcode and repairer id, which a caller sets through refreshParam. getAfterServiceList either
 * replaces the list (mode 0: resume, refresh, new parameters) or appends the next page (mode 1:
 * load-more), using the list's size as the offset. The adapter and the callback share one list
 * that is changed in place. Tapping a row opens AfterServiceCompailActivity for that repair id.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealList;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.AfterServiceCompailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_tofinish)
public class AfterToFinishFragment extends DDZFragment {

    private View mView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once, and later calls reuse it; it is detached from
        // any old parent because a view cannot be added to two containers.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        ViewGroup mViewParent = (ViewGroup) mView.getParent();
        if (mViewParent != null) {
            mViewParent.removeView(mView);
        }
        return mView;
    }

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * 搜索关键字
     */
    private String key;
    /**
     * Like key, these are set only through refreshParam; until then they are sent as null and 0.
     */
    private String barcode;
    private int repairerId;
    ArrayList<RepairGetDealList.Repair> list;
    CommonATAAdapter<RepairGetDealList.Repair> taskCommonATAAdapter;

    public final int REQUEST_CODE_SCAN=8;
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from offset 0 with the current parameters, so any pages loaded
        // earlier are dropped.
        getAfterServiceList(0);
    }
    public void refreshParam(String key,String barcode,int repairerId){
        this.key=key;
        this.barcode=barcode;
        this.repairerId=repairerId;
        // When the fragment is not visible, the new values are only stored, and the next resume
        // fetch uses them.
        if(isVisible()){
            getAfterServiceList(0);
        }
    }
    // what: 0 refreshes the list, 1 loads the next page
    private void getAfterServiceList(final int what) {
        int start = 0;
        // Load-more starts after the rows already shown. For example, 30 loaded rows give start 30
        // and count 10.
        if (what == 1) start = list.size();
        RepairGetDealListSend data = new RepairGetDealListSend();
        data.userId = ddzCache.getAccountEncryId();
        data.key = key;
        data.start = start;
        data.count = 10;
        data.status = 0;
        data.barcode = barcode;
        data.repairerId = repairerId;
        String json = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdeallist", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepairGetDealList dealList = gson.fromJson(result, RepairGetDealList.class);
                if (dealList.rc == 0) {
                    ArrayList<RepairGetDealList.Repair> lstGet = dealList.repairs;
                    // Mode 0 replaces the list and mode 1 appends. After either one the adapter is
                    // notified, because it reads the same list instance.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(lstGet);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(lstGet);
                            break;
                        default:
                            break;

                    }
                    alv_data.setResultSize(lstGet.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                } else {
                    alv_data.onRefreshComplete();
                }
            }

        });
    }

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
    }

    private void loadView() {
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDealList.Repair>(getActivity(), list, R.layout.item_repair_show) {
            @Override
            public void convert(ViewATAHolder holder,final RepairGetDealList.Repair item,int position) {
                TextView tv_after_jinji=holder.getView(R.id.tv_after_jinji);
                // Urgency 0 hides the badge; any other value is shown using the text that DDZTypes
                // gives for it.
                if(item.urgency!=0){
                    tv_after_jinji.setVisibility(View.VISIBLE);
                    tv_after_jinji.setText(DDZTypes.getUrgencyType(item.urgency));
                }else{
                    tv_after_jinji.setVisibility(View.GONE);
                }
                // The reminder icon shows only for tasks flagged with isReminder.
                if(item.isReminder){
                    holder.getView(R.id.iv_after_cui).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.iv_after_cui).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // Null and empty values both hide the code row, and the repairer row below follows
                // the same rule.
                if (item.code != null && item.code.length() > 0){
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText)holder.getView(R.id.tv_code)).setText(item.code);
                }else
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                if (item.repairer != null && item.repairer.length() > 0){
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText)holder.getView(R.id.tv_repairer)).setText(item.repairer);
                }else
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                // A null remark is shown as an empty description rather than the text "null".
                holder.setText(R.id.tv_remark, "问题描述：" + (item.remark==null?"":item.remark));

                //修改过的时间显示红色，未修改过的显示默认颜色
                TextView tv_time=(holder.getView(R.id.tv_time));
                // A checkTime above 0 takes precedence and is shown in red with its own label.
                // Otherwise reqTime is shown in the default colour. For example, with checkTime 0
                // and reqTime 0 only the label is printed.
                if (item.checkTime > 0){
                    tv_time.setTextColor(getResources().getColor(R.color.base_red));
                    holder.setText(R.id.tv_time, "修改上门时间：" + ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                }
                else{
                    tv_time.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if(item.reqTime>0)
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    else
                        holder.setText(R.id.tv_time, "要求上门时间：");
                }
                TextView tv_status=holder.getView(R.id.tv_status);
                // The status view is hidden on every row of this list.
                tv_status.setVisibility(View.GONE);
                // The listener is set on each bind with the final item captured, so a row that is
                // bound again opens its current repair.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AfterServiceCompailActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        startActivity(intent);
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
