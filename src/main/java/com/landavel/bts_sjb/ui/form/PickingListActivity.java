/*
 * Shows picking records in a searchable list with pull-to-refresh and load-more at the bottom, and
 * returns the id of the tapped record to the caller. intView sets the title, sends the first
 * request and installs the adapter over pickList. initEvent wires refresh, scroll-bottom and
 * search to getPickList, which fills or extends pickList from the server reply. Tapping a row puts
 * the id in the ID extra, sets RESULT_OK and finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PickingListGet;
import com.landavel.bts_sjb.business.jasondata.PickingListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PickingListActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.rsv_list)
    RecycleSwipeView rsv_list;


    CommonSwipeRecycleViewAdapter<PickingListGet.Picking> adapter;

    /**
     * Rows shown by the adapter. getPickList clears them on a first-page reply and appends
     * otherwise, and their count is the offset for load-more.
     */
    ArrayList<PickingListGet.Picking> pickList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picking_list);
        x.view().inject(this);
        intView();
        initEvent();
    }

    private void intView(){
        setTitleBarText("领料单列表");
        getPickList(0);

        adapter = new CommonSwipeRecycleViewAdapter<PickingListGet.Picking>(this,pickList,R.layout.item_pick_info) {
            @Override
            public void convert(CommonSwipeRecycleViewAdapter.ViewHolder holder, final PickingListGet.Picking item, int position) {
                holder.setText(R.id.tv_code,item.code);
                holder.setText(R.id.tv_partsApplyCode,item.partsApplyCode);
                holder.setText(R.id.tv_storename,item.storeName);
                holder.setText(R.id.tv_person,item.userName);
                holder.setText(R.id.tv_pickingUserName,item.pickingUserName);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.pickingOutTime),"yyyy-MM-dd HH:mm"));

                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result intent carries only the record id, which the caller receives
                        // together with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("ID", item.id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };

        rsv_list.setAdapter(adapter);
    }

    private void initEvent(){
        rsv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPickList(0);
            }
        });

        rsv_list.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // Reaching the bottom asks for the page after the rows already held. Refresh and
                // search both start again from the first page.
                getPickList(1);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getPickList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * what 0 fetches from the start and replaces the rows, and what 1 appends the next page. For
     * example, with 10 rows held, what 1 sends start 10 and count 10. For what 0, start keeps
     * whatever default PickingListSend gives it.
     */
    private void getPickList(final int what){
        PickingListSend pickingListSend = new PickingListSend();
        if (what == 1){
            pickingListSend.start = pickList.size();
        }
        pickingListSend.count = 10;
        pickingListSend.userId = ddzCache.getAccountEncryId();
        pickingListSend.key = sav_search.getSearchviewText();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstocksellist", pickingListSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String retStr) {
                PickingListGet pickingListGet = new Gson().fromJson(retStr,PickingListGet.class);
                if (pickingListGet.rc == 0){
                    // A null retList leaves the rows and the view unchanged, even for a first-page
                    // request.
                    if (pickingListGet.retList != null){
                        if (what == 0){
                            pickList.clear();
                        }
                        pickList.addAll(pickingListGet.retList);
                        // The list view is given the size of the returned page, not the total row
                        // count.
                        rsv_list.setResultSize(pickingListGet.retList.size());
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // On a failed response only a message is shown, and the existing rows stay.
                    ToastUtils.makeText(PickingListActivity.this, DDZResponseUtils.GetReCode(pickingListGet));
                }
            }
        });
    }
}
