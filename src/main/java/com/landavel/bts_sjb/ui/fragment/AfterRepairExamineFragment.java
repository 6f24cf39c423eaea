/*
 * Lists the audit records waiting for the current user's check (待审核), loading them ten at a time
 * from /audit/getchecklist into an AutoListView. The view is injected once, with the adapter and
 * the listeners built at that time. Resume and pull-down refresh reload from the start, and
 * pull-up load appends the next page to lstRecord, the list the adapter reads. A tap opens
 * AfterExamineDetailActivity, passing REFRESH true only when the record's status is 2.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditGetlist;
import com.landavel.bts_sjb.business.jasondata.AuditGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AfterExamineDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待审核
 */
@ContentView(R.layout.fragment_after_toexamin)
public class AfterRepairExamineFragment extends DDZFragment {

    /**
     * Paging list widget; both its refresh and load callbacks end in getAuditGetlist.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;


    /**
     * view
     */
    private View mView;

    /**
     * Data shown by the adapter; it is changed in place on each reply, and notifyDataSetChanged
     * then redraws the rows.
     */
    ArrayList<AuditGetlist.Record> lstRecord;
    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //类似activity的onCreate
        if (mView == null) {
            // The adapter and listeners are created only along with the first inflation, so
            // repeated onCreateView calls reuse them instead of adding new ones.
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();

        }
        // 缓存的view需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void loadEvent() {
        // Pull-up appends the next page (mode 1).
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAuditGetlist(1);

            }
        });

        // Pull-down replaces the list with the first page (mode 0).
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The base-class isClicked flag is cleared after a launch; while it is false, taps
                // are ignored so a fast double tap does not open two detail screens.
                if (!isClicked) {
                    return;
                }
                // Position 0 holds no record; position n shows lstRecord index n-1, e.g. position
                // 1 is the first record.
                if (position == 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), AfterExamineDetailActivity.class);
                // 点击事件
                intent.putExtra("CUST_ID", lstRecord.get(position-1).code);
                intent.putExtra("CUSTOM_NAME", lstRecord.get(position-1).createUser);
                intent.putExtra("FRAGMENT_TITLE", "出库详情");
                // Only records with status 2 (shown as 已出库) open the detail with REFRESH true;
                // every other status passes false.
                if (lstRecord.get(position-1).status == 2){
                    intent.putExtra("REFRESH", true);
                }else {
                    intent.putExtra("REFRESH", false);
                }
                startActivity(intent);
                isClicked = false;
            }
        });
    }

    private void loadView() {
        lstRecord = new ArrayList<>();
        // Rows show creator, date (record time in milliseconds, formatted yyyy-MM-dd), code and
        // reason, and the status sign is always made visible.
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetlist.Record>(getActivity(), lstRecord, R.layout.item_after_toexamine) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetlist.Record item, int position) {
                holder.setText(R.id.tv_name, item.createUser);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_reason, "申请原因：" + item.remark);
                holder.getView(R.id.rl_sign).setVisibility(View.VISIBLE);
                TextView tv_tage = (TextView) holder.getView(R.id.tv_status);
                // Status 1 shows 未出库 in type_zy and status 2 shows 已出库 in base_red; other values
                // set neither text nor color.
                if (item.status == 1){
                    tv_tage.setText("未出库");
                    tv_tage.setTextColor(getResources().getColor(R.color.type_zy));
                } else if (item.status == 2){
                    tv_tage.setText("已出库");
                    tv_tage.setTextColor(getResources().getColor(R.color.base_red));
                }

            }
        };
        alv_data.setAdapter(recordCommonATAAdapter);


    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the first page again, so the list reflects changes made on the
        // detail screen.
        getAuditGetlist(0);
    }

    private void getAuditGetlist(final int requestModel) {
        // The offset is 0 for a refresh and the current record count for a load, e.g. 10 records
        // held gives start 10 for the second page.
        int start = 0;
        if (requestModel == 1) {
            start = lstRecord.size();
        }

        AuditGetlistSend auditGetlistSend = new AuditGetlistSend();
        auditGetlistSend.userId = ddzCache.getAccountEncryId();
        // Every request sends type 5, status 0 and page size 10; only start changes between pages.
        auditGetlistSend.type = 5;
        auditGetlistSend.start = start;
        auditGetlistSend.count = 10;
        auditGetlistSend.status = 0;

        String jsonData = auditGetlistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/audit/getchecklist",
                jsonData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String responseResult) {

                        AuditGetlist auditGetlistBack = new Gson().fromJson(responseResult, AuditGetlist.class);
                        if (auditGetlistBack.rc == 0) {
                            ArrayList<AuditGetlist.Record> lstTemp;
                            lstTemp = auditGetlistBack.records;
                            // Refresh clears before adding, so the list holds just the newest
                            // first page; load keeps what was there and adds after it.
                            switch (requestModel) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    lstRecord.clear();
                                    lstRecord.addAll(lstTemp);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstRecord.addAll(lstTemp);
                                    break;
                            }
                            // Reports how many records this reply held, e.g. 10 for a full page or
                            // 0 when nothing more came back.
                            alv_data.setResultSize(lstTemp.size());
                            recordCommonATAAdapter.notifyDataSetChanged();

                        } else {
                            // Even on a failed rc the matching refresh or load state is closed, so
                            // the list can be pulled again; the rows already shown stay and the
                            // error text is shown.
                            if (requestModel == 0) {
                                alv_data.onRefreshComplete();
                            } else if (requestModel == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(auditGetlistBack), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
