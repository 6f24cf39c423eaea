/*
 * Shows a paged, searchable list of construction inspections loaded from the enterprise server,
 * and opens screens to add an inspection or view one. onCreate injects the views, builds the
 * adapter, the type popup and the filter popup, wires the listeners, then loads the first page.
 * Every reload goes through getInspectionlist, which reads the shared query state: search text,
 * selectCustType, startTime, endTime and status. A mode of 0 replaces the list and a mode of 1
 * appends to it. The type popup exists only after getNoticeType's request succeeds, so tapping the
 * title before that does nothing.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetNewSend;
import com.landavel.bts_sjb.business.jasondata.ConstructionInspectionList;
import com.landavel.bts_sjb.business.jasondata.GetConstructionInspectionListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Keeps the query state that the popups and filter callbacks change, and lstData, which is both
 * what the adapter shows and the source for working out item clicks and load-more offsets.
 */
public class ConstructionInspectionListActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * Stays null until getNoticeType gets a successful response, which is why
     * showCustTypePopupWindow checks it before use.
     */
    private PopupWindow popupWindow;
    private PopCustTypeView popCustTypeView;
    CommonATAAdapter<ConstructionInspectionList.Inspection> adapter;
    /**
     * The adapter is given this same list, so clearing or adding to it and then calling
     * notifyDataSetChanged is how the rows are refreshed.
     */
    ArrayList<ConstructionInspectionList.Inspection> lstData = new ArrayList<>();

    private ArrayList<CustType> lstCustType = new ArrayList<>();
    private CustType allType = new CustType("", "全部巡检");
    /**
     * Starts as allType, so the first request sends allType's empty code as the type.
     */
    private CustType selectCustType = allType;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * startTime and endTime stay 0 until the time filter is submitted, and those zeros are sent as
     * the range.
     */
    private long startTime;
    private long endTime;
    /**
     * Stays null until the status filter is submitted; after that its "全部" option sets it to an
     * empty string rather than back to null.
     */
    private String status = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_inspection_list);
        // Must run before loadView and loadEvent, because both use the injected fields, which are
        // null until this call.
        x.view().inject(this);
        loadView();
        loadEvent();
        getInspectionlist(0);
    }

    //加载主页面
    private void loadView() {
        setTitleBarText("施工巡检");
        //设置标题头部位置的新建按钮及监听事件
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks the isClicked flag from the base class and clears it once the add screen
                // has started, so a second tap does not open another copy while the flag stays
                // false.
                if(isClicked) {
                    Intent intent = new Intent(ConstructionInspectionListActivity.this, InspectionAddActivity.class);
                    // Request code 8 is what onActivityResult checks before reloading the list.
                    startActivityForResult(intent, 8);
                    isClicked = false;
                }
            }
        });

        // Starts an asynchronous request; the type popup is built later, in its callback.
        getNoticeType();

        im_type.setVisibility(View.VISIBLE);
        Drawable open = getResources().getDrawable(R.drawable.ic_common_ddown);
        im_type.setImageDrawable(open);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Turns 10 dp into pixels for the current screen. For example, at density 3 the icon
        // becomes 30 by 30 pixels.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);
        adapter = new CommonATAAdapter<ConstructionInspectionList.Inspection>(this, lstData, R.layout.item_construction_inspection_list) {
            @Override
            public void convert(ViewATAHolder holder, ConstructionInspectionList.Inspection mData, int position) {
                holder.setText(R.id.tv_customer_name, "客户名称：" + mData.custName);
                holder.setText(R.id.tv_address, mData.addr);
                holder.setText(R.id.tv_code, "巡检单号：" + mData.code);
                holder.setText(R.id.tv_type, "巡检类型：" + mData.type);
                // An addTime of zero or less shows an empty date. Otherwise the value is passed to
                // Date as milliseconds and formatted as a day only.
                holder.setText(R.id.tv_time, "巡检时间：" + (mData.addTime > 0 ? ATADateUtils.getStrTime(new Date(mData.addTime), "yyyy-MM-dd") : ""));

                TextView tvName = holder.getView(R.id.tv_failNum);
                holder.setText(R.id.tv_failNum, "不合格数：" + mData.failNum);
                // The colour is set in both branches because rows are reused, and a red colour
                // left from an earlier row would otherwise stay.
                if (mData.failNum > 0) {
                    tvName.setTextColor(getResources().getColor(R.color.base_red));
                } else {
                    tvName.setTextColor(getResources().getColor(R.color.black4_all));
                }
            }
        };
        alv_customers.setAdapter(adapter);
        initFilter();
    }

    //页面的各类点击事件
    private void loadEvent() {
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            //键盘上搜索按钮
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A keyboard search always reloads from offset 0 with the current text and
                // filters, and returns true to mark the search as handled.
                getInspectionlist(0);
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
                getInspectionlist(0);
                return true;
            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the rows after those already in lstData.
                getInspectionlist(1);
            }
        });

        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInspectionlist(0);
            }
        });

        //listView列表的点击事件
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so data rows are offset by one: tapping position 3
                // opens lstData.get(2). The isClicked flag is cleared the same way as for the add
                // button.
                if (isClicked && position != 0) {
                    Intent intent = new Intent(ConstructionInspectionListActivity.this, InspectionRecordDetailActivity.class);
                    intent.putExtra("CUSTOM_ID", lstData.get(position - 1).custId);
                    intent.putExtra("INSPECTION_ID", lstData.get(position - 1).id);
                    intent.putExtra("INSPECTION_NAME", lstData.get(position - 1).type);
                    intent.putExtra("PRJTYPE", lstData.get(position - 1).prjType);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

    }

    //类型按钮事件
    private void showCustTypePopupWindow() {
        // 类型数据尚未加载完成时弹窗还未创建
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The size is set again each time the popup opens, so it wraps the type list that
            // exists then.
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Shifts the popup 50 pixels to the left of the title.
            popupWindow.showAsDropDown(tv_title, -50, 0);

            // The callback is set again on every opening. Choosing a type closes the popup, shows
            // its name as the title, stores it for the next request and reloads the first page.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                public void onCustTypeSelect(CustType type) {
                    popupWindow.dismiss();

                    tv_title.setText(type.name);
                    selectCustType = type;
                    getInspectionlist(0);
                }
            });
        }
    }

    private void initFilter() {
        tv_screen.setVisibility(View.VISIBLE);
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupFilterWindow is created at the end of initFilter, before this listener can
                // fire, so it is not null here.
                popupFilterWindow.showAsDropDown(v, 0, 0);

                // Individual filters only save their values into fields; the actual request is
                // sent only when the popup's submit button runs this callback.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getInspectionlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

        FilterData filterData = new FilterData();

        //filter 时间
        FilterData.Filter filterTime = new FilterData.Filter("巡检时间", 2,
                new FilterData.Filter.TimeSubmitCallback() {
                    @Override
                    public void onSubmit(long startTime, long endTime) {
                        // The saved range takes effect with the next getInspectionlist call, not
                        // straight away.
                        ConstructionInspectionListActivity.this.startTime = startTime;
                        ConstructionInspectionListActivity.this.endTime = endTime;
                    }
                });
        filterData.lstFilter.add(filterTime);

        //filter 状态
        ArrayList<FilterData.Filter.ListData> lstState = new ArrayList<>();
        // "全部" is selected by default and has an empty code, while the other two options send "0"
        // and "1".
        lstState.add(new FilterData.Filter.ListData("全部", "", true));
        lstState.add(new FilterData.Filter.ListData("需要处理", "0"));
        lstState.add(new FilterData.Filter.ListData("不需要处理", "1"));

        FilterData.Filter filterState = new FilterData.Filter("状态", 1, lstState,
                new FilterData.Filter.ListSingleSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData data) {
                        // Saves the selected option's code, which is then sent as send.status.
                        ConstructionInspectionListActivity.this.status = data.stCode;
                    }
                });
        filterData.lstFilter.add(filterState);

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    //获取巡检列表
    private void getInspectionlist(final int what) {
        // Works out the offset. For example, with 20 rows loaded, mode 1 asks for rows from offset
        // 20 with a count of 10, and mode 0 always starts at 0.
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }
        GetConstructionInspectionListSend send = new GetConstructionInspectionListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = sav_search.getSearchviewText();
        send.type = selectCustType.codeString;
        send.beginTime = startTime;
        send.endTime = endTime;
        send.start = start;
        send.count = 10;
        send.status = status;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ConstructionInspectionListActivity.this, ddzCache.getEnterpriseUrl(), "/customer/getinspectionlist", jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ConstructionInspectionList data =
                                new Gson().fromJson(result, ConstructionInspectionList.class);
                        // On a non-zero rc the list is left unchanged, and only
                        // onRefreshComplete/onLoadComplete are called, so the refresh or
                        // load-more indicator is still ended.
                        if (data.rc == 0) {

                            // The list is changed only for modes 0 and 1; any other mode changes
                            // nothing, though the result size and notify calls below still run.
                            switch (what) {
                                //加载第一页
                                case 0:
                                    // Ends the refresh indicator and then replaces the whole list
                                    // with the new first page.
                                    alv_customers.onRefreshComplete();
                                    lstData.clear();
                                    lstData.addAll(data.inspection);
                                    break;
                                //加载更多
                                case 1:
                                    alv_customers.onLoadComplete();
                                    lstData.addAll(data.inspection);
                                    break;
                            }

                            // Tells the list view how many rows this page returned.
                            alv_customers.setResultSize(data.inspection.size());
                            adapter.notifyDataSetChanged();

                        } else {
                            if (what == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (what == 1) {
                                alv_customers.onLoadComplete();
                            }
                            // The server's error is shown as a short toast, and the rows already
                            // loaded stay as they are.
                            Toast.makeText(ConstructionInspectionListActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //获取内容分类
    private void getNoticeType() {
        BasedataGetNewSend send = new BasedataGetNewSend();
        send.type = "508";
        // Fetches up to 100 type entries in one request, starting at offset 0.
        send.count = 100;
        send.start = 0;
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ConstructionInspectionListActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGet data =
                                new Gson().fromJson(result, BasedataGet.class);
                        if (data.rc == 0) {
                            // The list is cleared first, so a later successful response does not
                            // add duplicate entries.
                            lstCustType.clear();
                            //添加界面显示类型
                            lstCustType.add(allType);
                            for (BasedataGet.Data dt : data.datas) {
                                CustType temp = new CustType(dt.code, dt.name);
                                lstCustType.add(temp);
                            }
                            // The entry with code "-2" is always added last, after the types from
                            // the server.
                            CustType custType = new CustType("-2", "自定义");
                            lstCustType.add(custType);

                            // The view and the popup are created again on each successful
                            // response, and they replace the earlier ones.
                            popCustTypeView = new PopCustTypeView(ConstructionInspectionListActivity.this);
                            popCustTypeView.refreshCustTypes(lstCustType);
                            popupWindow = new PopupWindow(popCustTypeView);
                            // The background drawable, together with outside-touchable and
                            // focusable, lets a tap outside the popup close it.
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);

                        } else {
                            Toast.makeText(ConstructionInspectionListActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the first page only when the add screen started with request code 8 returns
        // RESULT_OK; other results leave the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            getInspectionlist(0);
        }
    }
}
