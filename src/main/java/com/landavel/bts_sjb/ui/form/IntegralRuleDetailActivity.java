/*
 * Shows a paged, searchable list of the detail items of one rule and lets the user pick one of
 * them. The rule id arrives in the "ID" extra. Pull-to-refresh, load-more, search submit and
 * search close all go through getData. getData(0) replaces the rows and getData(1) appends to
 * them, and every request carries the current searchContent and ruleId. Tapping a row returns that
 * row's id, name, minScore and maxScore to the caller with RESULT_OK and closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.IntegralRuleDetail;
import com.landavel.bts_sjb.business.jasondata.IntegralRuleDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralRuleDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Search key sent with every request. It starts empty, is set only when a search is submitted
     * and is reset to empty when the search view closes with a key in it.
     */
    String searchContent = "";

    CommonATAAdapter<IntegralRuleDetail.RuleDetail> adapter;
    ArrayList<IntegralRuleDetail.RuleDetail> lstData;
    /**
     * Falls back to 0 when the launching intent has no "ID" extra.
     */
    private long ruleId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule_detail);
        // Injection must follow setContentView and come before loadView and loadEvent, which use
        // alv_data and sav_search.
        x.view().inject(this);
        initIntent();
        loadView();
        loadEvent();
        // The first page is requested only after the listeners are set, so the list view's refresh
        // state is handled by the same code as later refreshes.
        getData(0);
    }
    private void initIntent() {
        ruleId = getIntent().getLongExtra("ID", 0);
    }
    private void loadView() {
        setTitleBarText("细则描述");
        lstData = new ArrayList<>();
        adapter = new CommonATAAdapter<IntegralRuleDetail.RuleDetail>(this,lstData,R.layout.item_integral_rule) {
            @Override
            public void convert(ViewATAHolder holder, final IntegralRuleDetail.RuleDetail item, int position) {
                // Equal bounds show a single value, e.g. minScore 5 and maxScore 5 gives "(5)",
                // while 2 and 8 gives "(2-8)". Html.fromHtml renders the score part in the font
                // colour.
                if (item.minScore == item.maxScore) {
                    holder.setText(R.id.tv_name, Html.fromHtml(item.name+"<font color=\"#ff6900\">(" + item.minScore + ")</font>"));
                }else {
                    holder.setText(R.id.tv_name, Html.fromHtml(item.name+"<font color=\"#ff6900\">(" + item.minScore + "-" + item.maxScore + ")</font>"));
                }
                // The listener is set again on each bind because row views are reused, so it must
                // point at the item now shown in the row.
                holder.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("ID", item.id);
                        intent.putExtra("NAME", item.name);
                        intent.putExtra("MINSCORE", item.minScore);
                        intent.putExtra("MAXSCORE", item.maxScore);
                        // The result must be set before finish() so that the caller receives these
                        // extras.
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);
    }
    private void loadEvent() {

        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The key is read from the search view's own text rather than the query argument,
                // and the list restarts from offset 0 with it.
                searchContent = sav_search.getSearchviewText();
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers no request; only submitting searches.
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing with no active key does nothing, which avoids a pointless reload.
                // Otherwise the key is cleared and the unfiltered list is fetched again from
                // offset 0.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                }else {
                    searchContent = "";
                    getData(0);
                }
                return false;
            }
        });


    }
    // what: 0 = refresh, 1 = load more
    private void getData(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        // Refresh starts at 0. Load-more starts after the rows already held, e.g. with 20 rows
        // loaded it asks from start 20 for the next 10.
        int start = 0;
        switch (what) {
            case 1:
                start = lstData.size();
                break;
        }
        IntegralRuleDetailSend send = new IntegralRuleDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        send.ruleId = ruleId;
        String json = send.getJsonString();
        // The reply is parsed with Gson into IntegralRuleDetail; what decides between append and
        // replace is the final what captured here.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/getruledetaillist", json, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                IntegralRuleDetail getEntity = gson.fromJson(response, IntegralRuleDetail.class);
                // When rc is not 0 the list keeps its old rows, ends its loading state and shows a toast.
                if (getEntity.rc == 0) {
                    switch (what) {
                        case 1:
                            alv_data.onLoadComplete();
                            // Load-more keeps the existing rows and adds the new page after them;
                            // refresh clears first so a new search or pull never mixes old and new
                            // rows.
                            lstData.addAll(getEntity.ruleDetails);
                            break;
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(getEntity.ruleDetails);
                            break;
                    }
                    // The list view is told how many rows this page returned, based on
                    // ruleDetails.size() and not the total held.
                    alv_data.setResultSize(getEntity.ruleDetails.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 1) {
                        alv_data.onLoadComplete();
                    } else {
                        alv_data.onRefreshComplete();
                    }
                    Toast.makeText(IntegralRuleDetailActivity.this, DDZResponseUtils.GetReCode(getEntity), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
