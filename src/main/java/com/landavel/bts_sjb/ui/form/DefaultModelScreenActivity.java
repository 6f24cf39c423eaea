/*
 * Lists device models fetched page by page from a fixed knowledge-service endpoint and returns the
 * one the user taps to the screen that launched it. The request object comes in from the caller,
 * and each call fills in the user id, a page size of 10 and a start offset. A refresh reloads the
 * first page and replaces the list. A load-more appends the next page. Tapping a row puts that
 * row's model string into the result Intent and finishes the activity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.GetModelList;
import com.landavel.bts_sjb.business.jasondata.GetModelListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 按适用机型筛选
 */
public class DefaultModelScreenActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_list)
    AutoListView alv_list;

    CommonATAAdapter<GetModelList.Model> adapter;
    ArrayList<GetModelList.Model> list;
    /**
     * This default object is replaced in initIntent by the caller's parcelable.
     */
    GetModelListSend send = new GetModelListSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_model_screen);
        // Injection must come before initView and initEvent, which use alv_list. initIntent must
        // come before initView, because initView sends the first request through send.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        // Uses the request passed under PARCELABLE, so whatever it carries is sent. userId, count
        // and start are overwritten on every request.
        send = (GetModelListSend) getIntent().getParcelableExtra("PARCELABLE");
    }

    private void initView() {
        setTitleBarText("按适用机型筛选");
        list = new ArrayList<>();
        // The adapter wraps this same list instance, so getModelList changes list in place and
        // then calls notifyDataSetChanged to redraw.
        adapter = new CommonATAAdapter<GetModelList.Model>(this, list, R.layout.item_default_model) {
            @Override
            public void convert(ViewATAHolder holder, GetModelList.Model item, int position) {
                holder.setText(R.id.tv_model, item.model);
            }
        };
        alv_list.setAdapter(adapter);

        getModelList(0);
    }

    private void initEvent() {
        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a data row. Position i maps to list index i - 1, so position 1
                // reads list.get(0).
                if (i != 0) {
                    Intent in = getIntent();
                    // The picked model goes back in the launching Intent under EXTRA_DATA, with
                    // RESULT_OK.
                    in.putExtra("EXTRA_DATA", list.get(i - 1).model);
                    setResult(RESULT_OK, in);
                    finish();
                }
            }
        });
        alv_list.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getModelList(1);
            }
        });
        alv_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getModelList(0);
            }
        });
    }

    /**
     * what 0 reloads from offset 0 and replaces the list. what 1 starts at the current list size
     * and appends; for example, with 20 rows loaded it asks for start 20, count 10.
     */
    private void getModelList(final int what) {
        int start = 0;
        if (what == 1) start = list.size();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        DDZGetJason.getEnterpriseJasonData(DefaultModelScreenActivity.this, "http://knowledge.service.example", "/troublecode/getmodellist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                GetModelList get = new Gson().fromJson(result, GetModelList.class);
                // Only rc 0 is handled as success. The matching spinner is completed in both
                // branches, so the list view never stays stuck loading.
                if (get.rc == 0) {
                    switch (what) {
                        case 1:
                            alv_list.onLoadComplete();
                            list.addAll(get.modelList);
                            break;
                        case 0:
                            alv_list.onRefreshComplete();
                            list.clear();
                            list.addAll(get.modelList);
                            break;
                    }
                    // Reports how many rows this page returned, such as fewer than 10 on the last
                    // page.
                    alv_list.setResultSize(get.modelList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list is left unchanged, and the message from DDZResponseUtils
                    // is shown as a toast.
                    if (what == 0) {
                        alv_list.onRefreshComplete();
                    } else if (what == 1) {
                        alv_list.onLoadComplete();
                    }
                    Toast.makeText(DefaultModelScreenActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
