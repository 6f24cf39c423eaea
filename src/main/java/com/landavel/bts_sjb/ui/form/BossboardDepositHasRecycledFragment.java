/*
 * Lists deposit records fetched with request type 2, page by page, with a keyword search, a filter
 * by people chosen in SelectContactsActivity, and a total amount shown above the list.
 * onCreateView builds and wires the view once and loads the first page; later calls return the
 * same cached view. Refresh, load-more, search submit, search close and a people selection all end
 * in getData, which sends type, searchContent and ids to /report/earnestmoney. The callback
 * replaces or extends lstData, the list the adapter draws from, then notifies the adapter and
 * updates the total.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BossboardDeposit;
import com.landavel.bts_sjb.business.jasondata.BossboardDepositSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.fragment.DDZFragment;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_bossboard_deposit_has_recycled)
public class BossboardDepositHasRecycledFragment extends DDZFragment {
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.tv_persons)
    TextView tv_persons;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.rl_preson)
    RelativeLayout rl_preson;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Cached root view, so the layout, adapter, listeners and first request are set up only once
     * per fragment instance.
     */
    private View mView;

    CommonATAAdapter<BossboardDeposit.Result> adapter;
    /**
     * Sent as send.type on every request; this tab uses 2, while the other deposit tab uses 1.
     */
    private int type = 2;
    /**
     * Ids of the people picked in the contacts screen; while the list is empty, getData leaves
     * send.id unset.
     */
    private ArrayList<Integer> ids = new ArrayList<>();
    private String searchContent = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            getData(0);
        }
        // A reused view may still sit in its former container, and a view that has a parent cannot
        // be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    private void loadView() {
        adapter = new CommonATAAdapter<BossboardDeposit.Result>(getActivity(), lstData, R.layout.item_bossboard_deposit) {

            @Override
            public void convert(ViewATAHolder holder, BossboardDeposit.Result data, int position) {
                holder.setText(R.id.tv_name,
                        "业务员：" + (data.userName == null ? "" : data.userName));

                // longValue drops any fractional part of the amount before the unit is appended.
                holder.setText(R.id.tv_money, data.money.longValue() + "元");
                // date is read as milliseconds since the epoch and shown as a day only.
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(data.date), "yyyy-MM-dd"));
                holder.setText(R.id.tv_customer,
                        "客户姓名：" + (data.custName != null ? data.custName : ""));
                holder.setText(R.id.tv_address, data.addr);
                TextView tv = (TextView) holder.getView(R.id.tv_over_date);
                // The item layout is shared with the other deposit tab; here the over-date field
                // is hidden rather than filled.
                tv.setVisibility(View.GONE);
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
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is read from the search view itself, and the list restarts from the
                // first page.
                searchContent = sav_search.getSearchviewText();
                getData(0);
                return true;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // A reload happens only if a keyword was active, so closing an empty search sends
                // no request.
                if (!ATAStringUtils.isNullOrEmpty(searchContent)) {
                    searchContent = "";
                    getData(0);
                }
                return false;
            }
        });
        rl_preson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClicked is cleared on the tap that opens the picker, so later taps do nothing
                // until it is set true again.
                if (isClicked) {
                    Intent intent = new Intent(getActivity(), SelectContactsActivity.class);
                    // The current selection goes out under PARCELABLE_ARRAYLIST; the new selection
                    // comes back under PARCELABLE.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    isClicked = false;
                }
            }
        });
    }

    private final static int REQUEST_NOTIFLY = 1;
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTIFLY && resultCode == Activity.RESULT_OK) {
            if (lstPortraitInfo == null) {
                lstPortraitInfo = new ArrayList<PortraitInfo>();
            }
            lstPortraitInfo.clear();
            ArrayList<PortraitInfo> datas = data.getParcelableArrayListExtra("PARCELABLE");

            // lstPortraitInfo and ids are rebuilt together, with each id narrowed to int, so the
            // names shown and the ids sent stay in step.
            lstPortraitInfo.addAll(datas);
            ids.clear();
            StringBuilder sb = new StringBuilder();
            for (PortraitInfo p : lstPortraitInfo) {
                sb.append(p.name + ",");
                ids.add((int) p.id);
            }
            // Reloads from the first page with the new id filter; an empty selection leaves ids
            // empty, so no filter is sent.
            getData(0);
            String all = sb.toString();
            // Drops the trailing comma, e.g. "A,B," becomes "A,B"; with no people chosen the label
            // is cleared.
            if (all.length() > 0) {
                all = all.substring(0, all.length() - 1);
                tv_persons.setText(all);
            } else {
                tv_persons.setText("");
            }
        }

    }

    /**
     * Backing list of the adapter; its size is also the start offset for the next page.
     */
    ArrayList<BossboardDeposit.Result> lstData = new ArrayList<>();

    // what: 0 refreshes the list, 1 loads the next page
    private void getData(final int what) {
        int start = 0;
        if (1 == what) {
            // E.g. with 20 rows loaded, a load-more asks for start 20 and count 10.
            start = lstData.size();
        }
        BossboardDepositSend send = new BossboardDepositSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        if (ids.size() > 0) {
            send.id = ids;
        }

        String sendJson = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/earnestmoney", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                BossboardDeposit info = gson.fromJson(json, BossboardDeposit.class);
                // rc 0 marks success; any other code shows the server's message, leaves the list
                // unchanged and completes its loading state.
                if (info.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(info.customers);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(info.customers);
                            break;
                    }
                    // Tells the list view how many rows this page returned.
                    alv_data.setResultSize(info.customers.size());
                    adapter.notifyDataSetChanged();
                    tv_total_money.setText(info.totalMoney.longValue() + "元");
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
