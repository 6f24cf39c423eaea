/*
 * Lets the user pick one base-data entry from a searchable, pull-to-refresh list and returns it to
 * the caller as an activity result. The intent's TYPE chooses the source. At 0 it uses
 * /basedata/getnew, which pages 20 rows at a time and filters by the search text. Any other value
 * uses /basedata/getcustomoption, which takes no paging or search fields. Every request runs
 * through getBaseData, where 0 means replace the list and 1 means append to it, and the response
 * callbacks update the shared list before notifying the adapter. Picking a row or cancelling hands
 * back the caller's VIEW_LOCATION, the selected id and the selected name.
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
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetNewSend;
import com.landavel.bts_sjb.business.jasondata.BasedataGetcustomoptionSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseDataGetActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Binds the list below to rows that show each entry's name.
     */
    CommonATAAdapter<BasedataGet.Data> adapter;
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Shared by the adapter and both response callbacks. Only what==0 clears it.
     */
    ArrayList<BasedataGet.Data> list = new ArrayList<>();
    /**
     * Read from the TYPE extra. 0 selects paged base data, and any other value is sent as the kind
     * of custom option.
     */
    private int basedataType;
    /**
     * From the BASEDATA_TYPE extra. It is sent as type for base data and as keyInfo for custom
     * options.
     */
    private String type;
    /**
     * Search text for base-data queries. Submitting the search sets it and closing the search
     * empties it, and each reloads from the start.
     */
    private String searchContent;
    /**
     * Passed back unchanged as VIEW_LOCATION so the caller can tell which field asked, -1 when
     * absent.
     */
    private int sign;//界面位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_selected);
        x.view().inject(this);
        loadIntent();
        // The first fetch starts before loadView creates the adapter. This relies on the response
        // arriving after onCreate has finished.
        loadConfig();
        loadView();
        loadEvent();
    }


    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchContent = sav_search.getSearchviewText();
                getBaseData(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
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
                intent.putExtra("VIEW_LOCATION", sign);
                intent.putExtra("COMMUNITY_SELECTED_ID", "");
                // Same key as the line above. The int -1 replaces the empty string, so the result
                // carries an int id.
                intent.putExtra("COMMUNITY_SELECTED_ID", -1);
                intent.putExtra("COMMUNITY_SELECTED_NAME", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadView() {
        alv_custom.setVisibility(View.VISIBLE);
        adapter = new CommonATAAdapter<BasedataGet.Data>(this, list, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder holder, BasedataGet.Data t, int position) {
                holder.setText(R.id.tv_title, t.name);
            }
        };
        alv_custom.setAdapter(adapter);
        // Load-more is only wired for base data, so custom-option requests are only ever made with
        // what==0.
        if (basedataType == 0) {
            alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    getBaseData(1);
                }
            });
        }
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBaseData(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项为列表头部，不处理
                if (position != 0) {

                    // Subtracting 1 maps the list position to the data index. Example: the first
                    // data row sits at position 1 and reads list.get(0).
                    String name = list.get(position - 1).name;
                    String code = list.get(position - 1).code;
                    long newId = list.get(position - 1).id;

                    Intent intent = new Intent();
                    intent.putExtra("VIEW_LOCATION", sign);
                    // An id of 0 sends the entry's code as the selected id. Otherwise the numeric
                    // id is sent as a string, e.g. 57 becomes "57".
                    if (newId == 0) {
                        intent.putExtra("COMMUNITY_SELECTED_ID", code);
                    } else {
                        intent.putExtra("COMMUNITY_SELECTED_ID", "" + newId);
                    }
                    intent.putExtra("COMMUNITY_SELECTED_NAME", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadConfig() {
        getBaseData(0);
    }

    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            basedataType = intent.getIntExtra("TYPE", 0);
            type = intent.getStringExtra("BASEDATA_TYPE");
            sign = intent.getIntExtra("VIEW_LOCATION", -1);
        }
    }

    /**
     * 获取常量和名称
     */
    public void getBaseData(int what) {
        if (basedataType == 0) {
            basedataGetnew(what);
        } else {
            basedataGetcustomoption(what);
        }
    }

    /**
     * 基本常量
     *
     * @param what 0:刷新数据，1：加载更多数据
     */
    private void basedataGetnew(final int what) {
        // The offset for load-more is the number of rows already held. Example: after a refresh
        // and one load-more of 20 rows each, the next load-more sends start=40.
        int start = 0;
        if (what == 1) {
            start = list.size();
        } else {
            start = 0;
        }
        BasedataGetNewSend basedataGetNewSend = new BasedataGetNewSend();
        basedataGetNewSend.start = start;
        basedataGetNewSend.type = this.type;
        // Page size sent to the server for each request.
        basedataGetNewSend.count = 20;
        basedataGetNewSend.key = searchContent;
        String jsonString = basedataGetNewSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(BaseDataGetActivity.this, ddzCache.getEnterpriseUrl()
                , "/basedata/getnew", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                        // Only rc 0 updates the list; on any other rc the refresh or load
                        // indicator is still completed.
                        if (basedataGet.rc == 0) {
                            ArrayList<BasedataGet.Data> datas = basedataGet.datas;
                            switch (what) {
                                case 0:
                                    alv_custom.onRefreshComplete();
                                    list.clear();
                                    list.addAll(datas);
                                    break;
                                case 1:
                                    alv_custom.onLoadComplete();
                                    list.addAll(datas);
                                    break;
                            }
                            // The number of rows in this response is reported to the list view
                            // after every successful fetch.
                            alv_custom.setResultSize(datas.size());
                            adapter.notifyDataSetChanged();
                        } else if (what == 0) {
                            alv_custom.onRefreshComplete();
                        } else if (what == 1) {
                            alv_custom.onLoadComplete();
                        }
                    }
                });
    }

    /**
     * 自定义常量
     */
    private void basedataGetcustomoption(final int what) {
        // The user id comes from the cached encrypted account id, and kind is the TYPE value.
        // Unlike base data, no start, count or search key is sent.
        BasedataGetcustomoptionSend basedataGetcustomoptionSend = new BasedataGetcustomoptionSend();
        basedataGetcustomoptionSend.userId = ddzCache.getAccountEncryId();
        basedataGetcustomoptionSend.kind = basedataType;
        basedataGetcustomoptionSend.keyInfo = this.type;
        String jsonString = basedataGetcustomoptionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(BaseDataGetActivity.this, ddzCache.getEnterpriseUrl()
                , "/basedata/getcustomoption", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                        if (basedataGet.rc == 0) {
                            ArrayList<BasedataGet.Data> datas = basedataGet.datas;
                            switch (what) {
                                case 0:
                                    alv_custom.onRefreshComplete();
                                    list.clear();
                                    list.addAll(datas);
                                    break;
                                case 1:
                                    alv_custom.onLoadComplete();
                                    list.addAll(datas);
                                    break;
                            }
                            alv_custom.setResultSize(datas.size());
                            adapter.notifyDataSetChanged();
                        } else if (what == 0) {
                            alv_custom.onRefreshComplete();
                        } else if (what == 1) {
                            alv_custom.onLoadComplete();
                        }
                    }
                });

    }
}
