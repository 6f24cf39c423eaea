/*
 * Lets the user pick several after-sales service items from a paged list and hands the picks back
 * to the screen that opened it. The caller's current picks arrive as a parcelable list. Each page
 * fetched from "/repair/getserver" is checked against those picks by id, and tapping a row toggles
 * both the row's flag and the pick list. Tapping the title bar opens a category chooser whose
 * result becomes the type filter and reloads from the first page. The confirm button puts the pick
 * list back on the intent and finishes with RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterServerList;
import com.landavel.bts_sjb.business.jasondata.AfterServerListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后服务项目多选界面
 */

public class AfterServerSelectMoreActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    /**
     * Renders `list`, which is shared with the click handler and with getServerList, so each
     * change to it must be followed by notifyDataSetChanged.
     */
    CommonATAAdapter<AfterServerList.Server> ataAdapter;
    ArrayList<AfterServerList.Server> list;
    /**
     * Request code for the category chooser; onActivityResult only reacts when it comes back with
     * this code.
     */
    private final int SELECT_TYPE = 234;
    /**
     * Holds the current picks. initIntent replaces this empty list with the caller's list, and the
     * confirm button returns it.
     */
    ArrayList<AfterServerList.Server> lstSelect = new ArrayList<>();

    /**
     * Sent as typeCode with every request. It starts empty and is overwritten by whatever the
     * category chooser returns, which can be null if that extra is missing.
     */
    private String selectTypeCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_server_select_more);
        // Must run after setContentView so the @ViewInject fields find their views, and before
        // initView, which uses them.
        x.view().inject(this);
        // Runs before initView because initView's first load calls initInfo, and initInfo reads
        // lstSelect.
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        // Read under "PARCELABLE_ARRAYLIST", but the confirm button writes the result back under
        // "PARCELABLE".
        lstSelect = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void initView() {
        setTitleBarText("服务项目");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Reuses the launching intent, so its other extras travel back together with the
                // picks.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("PARCELABLE", lstSelect);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Converts 10dp to pixels using the screen density; for example, at density 2.0 the icon
        // becomes 20×20 px.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);
        list = new ArrayList<>();
        ataAdapter = new CommonATAAdapter<AfterServerList.Server>(this, list, R.layout.item_after_server_list) {
            @Override
            public void convert(ViewATAHolder holder, AfterServerList.Server entity, int position) {
                holder.setText(R.id.tv_name, entity.name);
                // A zero price hides the money view. Otherwise the amount is shown followed by
                // "¥", e.g. 50 is shown as "50¥".
                if (entity.money != 0) {
                    holder.setViewVisible(R.id.tv_money, View.VISIBLE);
                    holder.setText(R.id.tv_money, entity.money + "¥");
                } else {
                    holder.setViewVisible(R.id.tv_money, View.GONE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.iv_selected);
                if (entity.selected) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(AfterServerSelectMoreActivity.this, R.drawable.ic_common_selected));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(AfterServerSelectMoreActivity.this, R.drawable.ic_common_unselected));
                }
            }
        };
        alv_data.setAdapter(ataAdapter);
        // what = 0 is a refresh: it starts at offset 0 and replaces the whole list.
        getServerList(0);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getServerList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getServerList(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the list index, so tapping position 1 edits
                // list.get(0).
                if (list.get(position - 1).selected) {
                    list.get(position - 1).selected = false;
                    // Picks are matched by id rather than by reference, because picks that came
                    // from the caller are different objects from the rows in this list. Only the
                    // first match is removed.
                    for (int i = 0; i < lstSelect.size(); i++) {
                        if (list.get(position - 1).id == lstSelect.get(i).id) {
                            lstSelect.remove(i);
                            break;
                        }
                    }
                } else {
                    list.get(position - 1).selected = true;
                    // Adds the row object itself, so later changes to this row's flag are seen
                    // through lstSelect too.
                    lstSelect.add(list.get(position - 1));
                }
                ataAdapter.notifyDataSetChanged();
            }
        });
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfterServerSelectMoreActivity.this, SelectBasedataTypeActivity.class);
                // 543 and 1 are passed unchanged to the chooser screen.
                intent.putExtra("EXTRA_DATA", 543);
                intent.putExtra("ISCLIENTDETAILSHOW", 1);
                //产品类别
                startActivityForResult(intent, SELECT_TYPE);
            }
        });
    }

    /**
     * For each row it scans every pick, so the work is rows × picks. It only ever sets selected to
     * true; rows that are not picked keep whatever flag came from the JSON.
     */
    private void initInfo(ArrayList<AfterServerList.Server> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < lstSelect.size(); j++) {
                if (list.get(i).id == lstSelect.get(j).id) {
                    list.get(i).selected = true;
                }
            }
        }
    }

    private void getServerList(final int what) {
        // A refresh asks from offset 0. Load-more asks from the current size, so with 20 rows
        // shown the next request is start 20, count 10.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        AfterServerListSend afterServerListSend = new AfterServerListSend();
        afterServerListSend.userId = ddzCache.getAccountEncryId();
        afterServerListSend.type = 0;
        afterServerListSend.start = start;
        afterServerListSend.count = 10;
        afterServerListSend.typeCode = selectTypeCode;
        String jsonString = afterServerListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterServerSelectMoreActivity.this, ddzCache.getEnterpriseUrl(), "/repair/getserver", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                AfterServerList entity = new Gson().fromJson(s, AfterServerList.class);
                if (entity.rc == 0) {
                    ArrayList<AfterServerList.Server> serverList = entity.serverlist;
                    // Rows are marked before they join `list`, so rows fetched again after a
                    // refresh or a category change still show as picked.
                    initInfo(serverList);
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(serverList);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(serverList);
                            break;
                    }
                    alv_data.setResultSize(serverList.size());
                    ataAdapter.notifyDataSetChanged();
                } else {
                    // On a failed request, stops whichever indicator this call started, then shows
                    // the error text built from the response.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(AfterServerSelectMoreActivity.this, DDZResponseUtils.GetReCode(entity), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SELECT_TYPE) {
            // The reload starts before the label changes. An empty or null name shows "全部类别" (all
            // categories).
            selectTypeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String selectTypeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            getServerList(0);
            if (ATAStringUtils.isNullOrEmpty(selectTypeName)) {
                tv_tpye_title.setText("全部类别");
            } else {
                tv_tpye_title.setText(selectTypeName);
            }
        }
    }
}
