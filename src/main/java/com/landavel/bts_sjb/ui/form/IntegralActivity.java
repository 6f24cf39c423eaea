/*
 * Lists the user's score applications from /score/getlist, ten at a time. Pull-to-refresh,
 * load-more and keyword search all go through getList. Its what argument either replaces the list
 * (0) or appends after the current entries (1), and the shared list field backs both the adapter
 * and the next page's start offset. Rows whose status allows it show edit and delete; delete asks
 * for confirmation, posts to /score/delete and reloads. Taps that open another screen are guarded
 * by the inherited isClicked flag.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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
import com.landavel.bts_sjb.business.jasondata.IntegralGetList;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分：我的积分申请列表，可新增；未提交或被驳回的可修改、删除；另可查看积分排行
 */
public class IntegralActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * This is the adapter's data. getList clears and refills this same instance instead of
     * replacing it, so the adapter keeps seeing the current rows.
     */
    ArrayList<IntegralGetList.Score> list = new ArrayList<>();
    CommonATAAdapter<IntegralGetList.Score> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        x.view().inject(this);
        setTitleBarText("积分");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Acts only while isClicked is true and then clears it, so a quick second tap does
                // not open a second screen.
                if (isClicked) {
                    startActivity(new Intent(IntegralActivity.this, AddIntegralActivity.class));
                    isClicked = false;
                }
            }
        });

        adapter = new CommonATAAdapter<IntegralGetList.Score>(this, list, R.layout.item_integral) {
            @Override
            public void convert(ViewATAHolder holder, final IntegralGetList.Score item, int position) {
                holder.setText(R.id.tv_rule, item.ruleName);
                holder.setText(R.id.tv_status, DDZTypes.getAcceptanceStatus(item.status));
                holder.setText(R.id.tv_rule_detail, item.ruleDetailName);
                // A null score shows an empty value instead of failing.
                holder.setText(R.id.tv_score, "积分：" + (item.score == null ? "" : item.score.toString()));
                // getDate is a field holding milliseconds, formatted here as a year-month-day
                // string.
                holder.setText(R.id.tv_date, "日期：" + ATADateUtils.getStrTime(new Date(item.getDate), "yyyy-MM-dd"));
                // 未提交、被驳回的申请才能改和删
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.setViewVisible(R.id.ll_operate, View.VISIBLE);
                    holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(IntegralActivity.this, AddIntegralActivity.class);
                                intent.putExtra("ID", item.id);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertOpeUtil(IntegralActivity.this, new IAlertCallBack() {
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
                    // Hidden explicitly because row views are reused, and a view from an editable
                    // row would otherwise keep its actions.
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
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and positions past the data are ignored; the item index is position
                // minus 1, so tapping position 1 opens list.get(0).
                if (position > 0 && position <= list.size() && isClicked) {
                    Intent intent = new Intent(IntegralActivity.this, IntegralDetailActivity.class);
                    intent.putExtra("ID", list.get(position - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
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
                // Returning false leaves typing to the default handling; the list reloads only
                // when a search is submitted.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // The first load also happens here, since onCreate never calls getList.
        super.onResume();
        // 添加、修改回来后重新加载
        getList(0);
    }

    @Event(R.id.tv_top)
    private void onClick(View view) {
        startActivity(new Intent(this, IntegralTopListActivity.class));
    }

    private void getList(final int what) {
        OnlyUserIdKeyListSend send = new OnlyUserIdKeyListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = sav_search.getSearchviewText();
        // Load-more starts after the rows already shown: with 20 rows loaded it asks for start 20,
        // count 10. Refresh and search always start at 0.
        send.start = what == 1 ? list.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                IntegralGetList result = new Gson().fromJson(json, IntegralGetList.class);
                if (result.rc == 0) {
                    // The list view's refresh or load state is ended on both success and failure,
                    // matching the kind of request that was made.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        list.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    // On a refresh this follows the clear, so the list ends up holding exactly the
                    // first page.
                    list.addAll(result.scores);
                    alv_data.setResultSize(result.scores.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 1) {
                        alv_data.onLoadComplete();
                    } else {
                        alv_data.onRefreshComplete();
                    }
                    ToastUtils.makeText(IntegralActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    /**
     * Reloads from the first page after a delete, so the removed row disappears and paging offsets
     * start over.
     */
    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/delete", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(IntegralActivity.this, "删除成功");
                    getList(0);
                } else {
                    ToastUtils.makeText(IntegralActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
