/*
 * Shows a paged list of receivables grouped by salesperson, with a total amount. Rows can be
 * searched, filtered by a time range chosen from a popup, and opened in a detail screen. Every
 * reload goes through getData: what 0 refetches from the start and replaces lstData, and what 1
 * appends the next page. The adapter, the item click handler and getData all share lstData, and
 * type and timeType are sent both to the server and to the detail screen.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BossboardAccountReceivable;
import com.landavel.bts_sjb.business.jasondata.BossboardAccountReceivableSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.BossboardAccountReceivableDepartmenEmployeeActivity;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 应收账款-按业务员
 */
@ContentView(R.layout.fragment_bossboard_account_receivable_employee)
public class BossboardAccountReceivableEmployeeFragment extends DDZFragment {

    /**
     * The view is built once and reused when the fragment's view is created again, so the list
     * contents and the selected filters survive.
     */
    private View mView;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * Binds each row of lstData; it holds the same list object that getData clears and fills, so
     * notifyDataSetChanged is enough to redraw.
     */
    CommonATAAdapter<BossboardAccountReceivable.Result> adapter;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    /**
     * Stays 2 in all of the code here, and is sent both in each request and as the TYPE extra to
     * the detail screen.
     */
    int type = 2;
    /**
     * Starts at 1 and is replaced by the code of the time option picked in the popup; it goes into
     * requests and the TIMETYPE extra.
     */
    int timeType = 1;


    @ViewInject(R.id.et_searchview_source)
    TextView et_searchview_source;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_searchview_source)
    LinearLayout ll_searchview_source;
    PopCustTypeView popCustTypeView;
    PopupWindow popupWindow;
    /**
     * Holds the last submitted search text; an empty string means no search is active, which the
     * close handler relies on.
     */
    private String searchContent = "";

    ArrayList<BossboardAccountReceivable.Result> lstData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listener setup and the first load happen only on the first call, so returning
        // to the fragment does not fetch again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            getData(0);
        }
        // A reused view may still be attached to its old parent, and adding it to a new one would
        // fail, so it is detached first.
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        popCustTypeView = new PopCustTypeView(getActivity());
        popCustTypeView.refreshCustTypes(CustType.getTimeType());
        popupWindow = new PopupWindow(this.popCustTypeView);
        // With a background set, touches outside the popup and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        adapter = new CommonATAAdapter<BossboardAccountReceivable.Result>(getActivity(), lstData, R.layout.item_bossboard_account_receivable) {
            @Override
            public void convert(ViewATAHolder holder, BossboardAccountReceivable.Result entity, int position) {
                holder.setText(R.id.tv_content, "业务员：" + (entity.name == null ? "" : entity.name));
                // longValue drops the fraction, so 1234.56 is shown as "1234元"; money and
                // restMoney must be non-null or binding throws.
                holder.setText(R.id.tv_money, entity.money.longValue() + "元");
                holder.setText(R.id.tv_rest_money, entity.restMoney.longValue() + "元");

                ImageView im_arrow = holder.getView(R.id.im_arrow);
                // The arrow is hidden on every row.
                im_arrow.setVisibility(View.GONE);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is treated as a non-data row, so tapped position n maps to
                // lstData.get(n - 1). isClicked is cleared after launching, so further taps do
                // nothing until it is set true again.
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(getActivity(), BossboardAccountReceivableDepartmenEmployeeActivity.class);
                    intent.putExtra("ID", lstData.get(position - 1).id);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("TIMETYPE", timeType);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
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
                // Reads the text from the search view itself rather than the query argument, then
                // reloads from the first row.
                searchContent = sav_search.getSearchviewText();
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing with no active search does nothing; otherwise the filter is cleared and
                // the list reloads unfiltered.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                }
                searchContent = "";
                getData(0);
                return false;
            }
        });

        ll_searchview_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePopupWindowSource();

            }
        });
    }


    private void showTimePopupWindowSource() {
        // Acts as a toggle: a tap opens the popup below the filter row, shifted 50 pixels left, or
        // closes it if it is already showing.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(ll_searchview_source, -50, 0);

            // The selection callback is set again on each opening; choosing an option stores its
            // code, reloads from the start, shows its name in the filter row and closes the popup.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    timeType = custType.code;
                    getData(0);
                    et_searchview_source.setText(custType.name);
                    popupWindow.dismiss();
                }
            });

        } else {
            popupWindow.dismiss();
        }
    }


    /**
     * what 0 refreshes from the start and replaces the list, 1 appends the next page of 10
     * starting at the current size. The request always uses the field type, which stays 2.
     */
    private void getData(int what) {

        // For a page load the offset is the number of rows already held; with 20 rows loaded, the
        // request asks for rows 20 to 29.
        int start = what == 1 ? lstData.size() : 0;

        BossboardAccountReceivableSend obj = new BossboardAccountReceivableSend();
        obj.userId = ddzCache.getAccountEncryId();
        obj.type = this.type;
        obj.timeType = timeType;
        obj.start = start;
        obj.count = 10;
        obj.key = searchContent;
        String jsonData = obj.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/getreceivables", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BossboardAccountReceivable rsp = new Gson().fromJson(result, BossboardAccountReceivable.class);
                // rc 0 means success; any other value ends the matching refresh or load indicator
                // and shows the message from DDZResponseUtils, leaving the list unchanged.
                if (rsp.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(rsp.results);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(rsp.results);
                            break;
                    }
                    // Passes the size of this response's page, not the list total.
                    alv_data.setResultSize(rsp.results.size());
                    adapter.notifyDataSetChanged();

                    // The total comes from every response, so a page load also updates it.
                    tv_total_money.setText(rsp.totalMoney.longValue() + "元");
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rsp), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
