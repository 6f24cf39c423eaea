/*
 * A paged list of picking orders with search, pull-to-refresh and load-more through AutoListView.
 * getList(0) reloads from the start and replaces lstData. getList(1) appends the next page from
 * the current size. Draft orders (status 0) show edit and delete actions. Adding and editing open
 * AddStoragePickingActivity for result, and a RESULT_OK return triggers a reload. Deleting asks
 * for confirmation, calls /picking/delete and then reloads.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.PickingGetList;
import com.landavel.bts_sjb.business.jasondata.PickingGetListSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领料：领料单列表，可新增；草稿可修改、删除，确认出库后只能查看
 */
public class StoragePickingActivity extends DDZTitleActivity {
    /**
     * Request code shared by the add and edit launches; onActivityResult reloads only for this
     * code.
     */
    private static final int REFRESH = 123;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Handed to the adapter by reference, so getList changes it in place before notifying.
     */
    ArrayList<PickingGetList.Data> lstData = new ArrayList<>();
    CommonATAAdapter<PickingGetList.Data> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_picking);
        x.view().inject(this);
        setTitleBarText("领料单列表");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked guards against repeated taps: a screen is launched only while it is
                // set, and it is cleared right after the launch.
                if (isClicked) {
                    startActivityForResult(new Intent(StoragePickingActivity.this, AddStoragePickingActivity.class), REFRESH);
                    isClicked = false;
                }
            }
        });

        adapter = new CommonATAAdapter<PickingGetList.Data>(this, lstData, R.layout.item_storage_picking) {
            @Override
            public void convert(ViewATAHolder holder, final PickingGetList.Data item, int position) {
                holder.setText(R.id.tv_code, "领料单号：" + item.code);
                // Null names print as empty text instead of "null".
                holder.setText(R.id.tv_storeName, "仓库：" + (item.storeName == null ? "" : item.storeName));
                holder.setText(R.id.tv_userName, "领料人：" + (item.userName == null ? "" : item.userName));
                holder.setText(R.id.tv_custName, "客户：" + (item.custName == null ? "" : item.custName));
                // item.time is taken as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, "领料时间：" + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                // The remark is set as-is, without a null substitute.
                holder.setText(R.id.tv_remark, item.remark);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Only status 0 counts as a draft; any other value is shown as confirmed.
                if (item.status == 0) {
                    tv_status.setText("草稿");
                    tv_status.setTextColor(0xFF558B2F);
                } else {
                    tv_status.setText("已确认");
                    tv_status.setTextColor(0xFF1E88E5);
                }
                // 只有草稿能改、能删
                if (item.status == 0) {
                    // Rows are recycled, so the listeners are re-attached on every bind with the
                    // current item, and the else branch hides the actions again for non-drafts.
                    holder.setViewVisible(R.id.ll_operate, View.VISIBLE);
                    holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(StoragePickingActivity.this, AddStoragePickingActivity.class);
                                // The "ID" extra marks this as an edit of an existing order; the
                                // add button passes no id.
                                intent.putExtra("ID", item.id);
                                startActivityForResult(intent, REFRESH);
                                isClicked = false;
                            }
                        }
                    });
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only after the dialog is confirmed; cancel does
                            // nothing.
                            new AlertOpeUtil(StoragePickingActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });
                } else {
                    holder.setViewVisible(R.id.ll_operate, View.GONE);
                }
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        getList(0);
    }

    /**
     * what selects the mode: 0 refreshes from the start and 1 loads the next page.
     */
    private void getList(final int what) {
        PickingGetListSend send = new PickingGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        // With 20 rows loaded, a load-more asks for start 20 and count 10; a refresh always starts
        // at 0.
        send.start = what == 1 ? lstData.size() : 0;
        send.count = 10;
        // The current search text is sent in both modes, so further pages stay within the same
        // search.
        send.key = sav_search.getSearchviewText();
        send.status = -1;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/picking/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PickingGetList result = new Gson().fromJson(json, PickingGetList.class);
                if (result.rc == 0) {
                    // The old rows are cleared only once a refresh succeeds, so a failed refresh
                    // keeps the list as it was.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        lstData.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    lstData.addAll(result.picklist);
                    // Reports how many rows this page returned.
                    alv_data.setResultSize(result.picklist.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // The refresh or load state is completed on failure too, so the list is not
                    // left in a loading state.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    ToastUtils.makeText(StoragePickingActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/picking/delete", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(StoragePickingActivity.this, "删除成功");
                    // After a delete the list is reloaded from the start instead of removing the
                    // row locally.
                    getList(0);
                } else {
                    ToastUtils.makeText(StoragePickingActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or edit leaves the list untouched.
        if (requestCode == REFRESH && resultCode == RESULT_OK) {
            getList(0);
        }
    }
}
