/*
 * Lets the user pick a wholesaler from a searchable, paged list loaded from "/wholesaler/getlist",
 * returning its id, code and name as the activity result. All loading passes through getBaseData,
 * where state 0 replaces the shared list and state 1 appends the next page of up to twenty rows,
 * starting after those already held. The first page is requested during onCreate. Pull-to-refresh,
 * search submit and search close reload from the start, and scrolling to the end loads more.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.WholesalerList;
import com.landavel.bts_sjb.business.jasondata.WholesalerListGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WholesalerListGetActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Search key sent with each request; null until a search is submitted, and reset when the
     * search view is closed.
     */
    private String searchContent;

    ArrayList<WholesalerList.Wholesaler> list = new ArrayList<WholesalerList.Wholesaler>();
    CommonATAAdapter<WholesalerList.Wholesaler> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesaler_list_get);
        x.view().inject(this);
        // loadConfig only issues the first refresh request.
        loadConfig();
        loadView();
        loadEvent();
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query is read back from the search view rather than taken from the callback
                // argument.
                searchContent = SearchATAView.getSearchviewText();
                getBaseData(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchContent = "";
                getBaseData(0);
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Cancelling still reports RESULT_OK, so callers tell "no wholesaler" apart by ID
                // -1 with empty CODE and NAME.
                intent.putExtra("ID", -1);
                intent.putExtra("CODE", "");
                intent.putExtra("NAME", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadView() {
        alv_custom.setVisibility(View.VISIBLE);
        adapter = new CommonATAAdapter<WholesalerList.Wholesaler>(WholesalerListGetActivity.this, list, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder holder, WholesalerList.Wholesaler wholesaler, int position) {
                // Each row shows only the wholesaler's name.
                holder.setText(R.id.tv_title, wholesaler.name);
            }
        };
        alv_custom.setAdapter(adapter);
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getBaseData(1);
            }
        });

        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getBaseData(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and every other position maps to list index position - 1,
                // so tapping position 3 returns the record at index 2.
                if (position != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("ID", list.get(position - 1).id);
                    intent.putExtra("CODE", list.get(position - 1).code);
                    intent.putExtra("NAME", list.get(position - 1).name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadConfig() {
        getBaseData(0);
    }

    /**
     * State 0 restarts at offset 0 and state 1 continues from list.size(); with 40 wholesalers
     * held, a load-more asks for start 40, count 20.
     */
    public void getBaseData(final int state) {
        int startCont = 0;
        if (state == 1) {
            startCont = list.size();
        }
        WholesalerListGetSend wholesalerListGetSend = new WholesalerListGetSend();
        wholesalerListGetSend.userId = ddzCache.getAccountEncryId();
        wholesalerListGetSend.start = startCont;
        wholesalerListGetSend.count = 20;
        wholesalerListGetSend.key = searchContent;
        String gsons = wholesalerListGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(WholesalerListGetActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/getlist", gsons, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                WholesalerList wholesalerList = new Gson().fromJson(result, WholesalerList.class);
                if (wholesalerList.rc == 0) {
                    ArrayList<WholesalerList.Wholesaler> wholesalers = wholesalerList.wholesalers;
                    // Any state other than 0 or 1 leaves the list unchanged here, though the
                    // result size and redraw below still run.
                    switch (state) {
                        case 0:// 刷新
                            alv_custom.onRefreshComplete();
                            list.clear();
                            list.addAll(wholesalers);
                            break;
                        case 1:// 加载更多
                            alv_custom.onLoadComplete();
                            list.addAll(wholesalers);
                            break;
                    }
                    alv_custom.setResultSize(wholesalers.size());
                    adapter.notifyDataSetChanged();
                } else if (state == 0) {
                    alv_custom.onRefreshComplete();
                } else if (state == 1) {
                    alv_custom.onLoadComplete();
                }
            }
        });
    }
}
