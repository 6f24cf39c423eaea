/*
 * Shows a paged, searchable receivables report by department, fetched from /report/getreceivables,
 * with a total amount and a popup for choosing the time range. loadView builds the popup and an
 * adapter over lstData. loadEvent wires the list, the search box and the popup trigger, and each
 * of them calls getData, which sends the current type, timeType and searchContent. getData
 * replaces lstData for mode 0 or appends to it for mode 1, then refreshes the adapter and the
 * total. Tapping a department opens the employee breakdown with the same type and timeType, so
 * that screen uses the filters chosen here.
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

@ContentView(R.layout.fragment_bossboard_account_receivable_department)
public class BossboardAccountReceivableDepartmentFragment extends DDZFragment {
    /**
     * Cached root view, so injection, popup creation and listener setup happen only once per
     * fragment instance.
     */
    private View mView = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // Android refuses to add a view that already has a parent, so the reused view is detached
        // from any earlier container first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    CommonATAAdapter<BossboardAccountReceivable.Result> adapter;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.ll_searchview_source)
    LinearLayout ll_searchview_source;
    @ViewInject(R.id.iv_searchview_down)
    ImageView iv_searchview_down;
    @ViewInject(R.id.et_searchview_source)
    TextView et_searchview_source;

    /**
     * type stays 1 and is only forwarded. timeType starts at 1 and is replaced by the code of the
     * time option picked in the popup.
     */
    int type = 1;
    int timeType = 1;
    private String searchContent = "";
    /**
     * Shared with the adapter; getData changes it in place, so the adapter always sees the current
     * rows.
     */
    ArrayList<BossboardAccountReceivable.Result> lstData = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        getData(0);
    }
    private void loadView() {

        popCustTypeView = new PopCustTypeView(getActivity());
        // The popup options come from CustType.getTimeType(), and the code of the chosen entry
        // becomes timeType.
        popCustTypeView.refreshCustTypes(CustType.getTimeType());

        popupWindow = new PopupWindow(popCustTypeView);
        // The background drawable, together with the outside-touch and focus settings below, lets
        // a tap elsewhere close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体可点击(true:关闭除此窗体弹窗以外区域)
        popupWindow.setFocusable(true);

        adapter = new CommonATAAdapter<BossboardAccountReceivable.Result>(getActivity(), lstData,
                R.layout.item_bossboard_account_receivable) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, BossboardAccountReceivable.Result item, int position) {
                viewATAHolder.setText(R.id.tv_content, "部门：" + (item.name == null ? "" : item.name));
                // longValue() drops any fractional part, so an amount of 1234.56 appears as 1234元.
                // Only the name falls back to an empty string.
                viewATAHolder.setText(R.id.tv_money, item.money.longValue() + "元");
                viewATAHolder.setText(R.id.tv_rest_money, item.restMoney.longValue()  + "元");
                ((ImageView)viewATAHolder.getView(R.id.im_arrow)).setVisibility(View.VISIBLE);
            }
        };

        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a data row; tapping position 2 opens lstData entry 1.
                if (i == 0) {
                    return;
                }

                if (isClicked) {
                    Intent intent = new Intent(getActivity(), BossboardAccountReceivableDepartmenEmployeeActivity.class);
                    intent.putExtra("ID", lstData.get(i - 1).id);
                    // The report filters travel with the department id so that the employee screen
                    // queries the same scope.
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
            public boolean onQueryTextChange(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The key is stored and sent with every later request, including load-more pages,
                // until the search is closed.
                searchContent = sav_search.getSearchviewText();
                getData(0);
                return true;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing without an active search does nothing; otherwise the key is cleared and
                // the first page reloads unfiltered.
                if(ATAStringUtils.isNullOrEmpty(searchContent)){
                    return false;
                }
                searchContent = "";
                getData(0);
                return false;
            }
        });

        ll_searchview_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePopupWindowSource();

            }
        });
    }

    PopCustTypeView popCustTypeView;
    PopupWindow popupWindow;

    private void showTimePopupWindowSource() {

        // The trigger toggles: a second tap while the popup is open closes it.
        if (!popupWindow.isShowing()) {
            // 设置弹窗大小 (这里设置宽高为自适应,方便子控件的显示)
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // The popup is anchored under the selector and shifted 50 pixels to the left.
            popupWindow.showAsDropDown(ll_searchview_source, -50, 0);
            // The selection callback is set on every show. Picking an option stores its code in
            // timeType, reloads the first page, updates the selector label and closes the popup.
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

    private void getData(final int what) {
        int start = 0;
        // Load-more starts after the rows already held: with 10 loaded, start is 10 and count is
        // 10.
        if(what == 1){
            start = lstData.size();
        }

        BossboardAccountReceivableSend send = new BossboardAccountReceivableSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.timeType = timeType;
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        String param = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl() ,"/report/getreceivables", param, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BossboardAccountReceivable model = new Gson().fromJson(result, BossboardAccountReceivable.class);
                // Any rc other than 0 ends the active indicator, leaves the rows and total
                // unchanged and shows the server-derived message.
                if (model.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(model.results);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(model.results);
                            break;
                    }

                    // The size of the page just received, not the length of lstData, is passed to
                    // the list view.
                    alv_data.setResultSize(model.results.size());
                    adapter.notifyDataSetChanged();
                    // The total is taken from the response, not summed from lstData, and is
                    // updated only on success.
                    tv_total_money.setText(model.totalMoney.longValue() + "元");
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(model), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
