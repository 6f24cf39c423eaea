/*
 * Shows a paged list of company documents for one of two categories, picked by a row of tab
 * TextViews, and opens LookHelpActivity for a tapped row. initView builds the tabs and the adapter
 * over the shared list, and initEvent wires pull-to-refresh, load-more and item taps. Every path
 * ends in getData, which posts a request and rewrites list in its callback. A refresh (what 0)
 * replaces the list and a load (what 1) appends to it. onResume triggers a refresh each time the
 * screen comes to the front, and that is also the first load.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PlatformGetCompanyDocs;
import com.landavel.bts_sjb.business.jasondata.PlatformGetCompanyDocsSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 资讯info
 * typeString
 * 常见问题 推送资讯
 */

public class NewsInfoActivity extends DDZTitleActivity {

    @ViewInject((R.id.ll_type))
    LinearLayout ll_type;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;

    /**
     * The adapter and list share the one ArrayList created in initView; getData changes list and
     * then calls notifyDataSetChanged so the rows follow.
     */
    CommonATAAdapter<PlatformGetCompanyDocs.Docs> taskCommonATAAdapter;
    ArrayList<PlatformGetCompanyDocs.Docs> list;

    /**
     * Current category text, sent through getType; the first request uses this default rather than
     * reading the first tab's text, although initView marks the first tab selected.
     */
    private String type = "常见问题";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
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

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and other positions are shifted by one into list, so
                // tapping position 3 opens list.get(2).
                if (position != 0) {
                    Intent intent = new Intent(NewsInfoActivity.this, LookHelpActivity.class);
                    intent.putExtra("FRAGMENT_TITLE", "资讯详情");
                    intent.putExtra("EXTRA_DATA", list.get(position - 1).content);
                    // The content always goes in EXTRA_DATA, but HELP_URL is added only when
                    // refUrl is non-empty.
                    if (!TextUtils.isEmpty(list.get(position - 1).refUrl))
                        intent.putExtra("HELP_URL", list.get(position - 1).refUrl);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return to the screen; since onCreate starts no request, this also
        // makes the first load.
        getData(0);
    }

    private void getData(final int what) {
        int start = 0;
        // For a load-more the offset is the number of rows already held; a refresh starts from 0.
        if (what == 1) start = list.size();

        PlatformGetCompanyDocsSend send = new PlatformGetCompanyDocsSend();
        send.count = 20;
        // The offset sent is one-based: with 20 rows held a load sends start 21 and count 20,
        // while a refresh sends start 1.
        send.start = start + 1;
        // Category code from getType, so the default "常见问题" sends 2.
        send.type = getType(type);
        send.key = "";

        DDZGetJason.getEnterpriseJasonData(NewsInfoActivity.this, "http://www.platform.example",
                "/platform/getcompanydocs", send.getJsonString(), new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        PlatformGetCompanyDocs info;
                        info = new Gson().fromJson(result, PlatformGetCompanyDocs.class);
                        // rc 0 means success; any other rc closes the matching indicator and shows
                        // the message from GetReCode.
                        if (info.rc == 0) {
                            ArrayList<PlatformGetCompanyDocs.Docs> docs = info.docs;
                            // The refresh or load indicator is closed inside this switch, and in
                            // the else branch for a non-zero rc.
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(docs);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(docs);
                                    break;
                            }
                            // The list view is given the row count of the page just fetched, so it
                            // can tell whether another page can follow.
                            alv_data.setResultSize(docs.size());
                            // The empty view is attached only when a successful response leaves
                            // the list with no rows.
                            if (list.size() == 0)
                                alv_data.setEmptyView(tv_empty);

                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(NewsInfoActivity.this, DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 常见问题 推送资讯
     */
    private int getType(String type) {
        // Maps the tab text in two steps, first to 0 or 1 and then to the request code: "推送资讯"
        // gives 3, "常见问题" gives 2, and any other text falls through both switches to 0.
        int myType = -1;
        switch (type) {
            case "推送资讯":
                myType = 0;
                break;
            case "常见问题":
                myType = 1;
                break;
        }
        switch (myType) {
            case 0:
                return 3;
            case 1:
                return 2;
        }
        return 0;
    }

    private void initView() {
        setTitleBarText("资讯");

        // Every child of ll_type is cast to TextView, so that layout must hold only TextViews.
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            TextView textView = (TextView) ll_type.getChildAt(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap clears colour and selection on all tabs, highlights the tapped one,
                    // takes its text as the new type and refreshes from the first page.
                    for (int i = 0; i < ll_type.getChildCount(); i++) {
                        TextView textView1 = (TextView) ll_type.getChildAt(i);
                        textView1.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                        textView1.setSelected(false);
                    }
                    TextView cv = (TextView) v;
                    cv.setTextColor(getResources().getColor(R.color.background));
                    cv.setSelected(true);
                    type = cv.getText().toString();
                    getData(0);
                }
            });
            // Only the first tab starts highlighted and selected.
            if (i == 0) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.background));
            }
        }
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<PlatformGetCompanyDocs.Docs>(this, list, R.layout.item_news_info) {

            @Override
            public void convert(ViewATAHolder helper, PlatformGetCompanyDocs.Docs item, int what) {
                // Rows show only the title; the time view is always hidden.
                helper.setText(R.id.tv_title, item.title);
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
    }
}
