/*
 * Shows a paged, searchable and filterable list of customer follow-up records fetched from the
 * enterprise server's /contact/getlist endpoint. onCreate injects the views. initView then builds
 * the row adapter, loads the first page and assembles the filter popup, and initEvent wires
 * pull-to-refresh, scroll-to-bottom paging, search, filter submit and the add button. The filter
 * callbacks only store values in fields. getContactList reads those fields, plus the current
 * search text, each time it builds a request. Screens opened for result trigger a first-page
 * reload when they return RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetNewSend;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist.Contact;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist.Contact.Photo;
import com.landavel.bts_sjb.business.jasondata.ContactListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache and isClicked are not declared here; they are inherited from DDZTitleActivity.
 */
public class CustomerFollowUpActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;//搜索框
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.rsv_followup)
    RecycleSwipeView rsv_followup;
    @ViewInject(R.id.iv_add)
    ImageView iv_add;
    /**
     * Request code shared by the detail and add screens; onActivityResult matches it to decide
     * whether to reload.
     */
    private static final int REFERSH = 5;
    /**
     * Reassigned on every row bind, so it holds the adapter of whichever row was bound last, not
     * of any particular row.
     */
    ImageIconGridViewDynAdapter solutionAdapter;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    private FilterData filterData = new FilterData();
    /**
     * Backing list shared with the adapter; a refresh clears it and paging appends to it, and its
     * size is the start offset for the next page.
     */
    ArrayList<Contact> contactList = new ArrayList<>();
    CommonSwipeRecycleViewAdapter<Contact> adapter;
    /**
     * Both times stay 0 until the time filter is submitted, and they are sent with every request.
     */
    private long startTime = 0;//筛选条件开始时间
    private long endTime = 0;//筛选条件结束时间
    /**
     * Starts at 1 to match the include-subordinates filter, which is created already checked.
     */
    private int hasSub = 1;//筛选包含下级跟进
    /**
     * Default 0 matches the first customer-type option, which is created preselected.
     */
    private int custType = 0;//筛选条件客户类型0所有客户1资源客户2意向客户
    /**
     * Null until a stage is chosen; the preselected "全部" option sets it to an empty string, not
     * back to null.
     */
    private String stageCode;//筛选条件的跟进阶段code



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_followup);
        // Must run after setContentView and before initView, because the @ViewInject fields are
        // null until injection.
        x.view().inject(CustomerFollowUpActivity.this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("客户跟进");
        // convert runs for every row bound, including recycled rows, so each view it touches is
        // set again on each call.
        adapter = new CommonSwipeRecycleViewAdapter<Contact>(this,contactList,R.layout.item_customer_followup) {
            @Override
            public void convert(ViewHolder holder, final Contact item, int position) {
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_stageName, item.stageName);
                holder.setText(R.id.tv_content, item.content);
                // tv_addr is hidden when addrStr is null or empty, so a recycled row does not keep
                // a previous row's address visible.
                if (item.addrStr!=null&&item.addrStr.length()>0){
                    holder.getView(R.id.tv_addr).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_addr, "定位地址："+item.addrStr);
                }else holder.getView(R.id.tv_addr).setVisibility(View.GONE);
                holder.setText(R.id.tv_name, item.user);
                // item.time is passed to Date as milliseconds since the epoch.
                holder.setText(R.id.tv_time, "创建于 "+ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd  HH:mm"));
                // Shows the number of entries in the contact's reviewlist.
                holder.setText(R.id.tv_remark, "评论（"+item.reviewlist.size()+"）");
                // Listeners are replaced on each bind, so the captured item is always the contact
                // currently shown in this row.
                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerFollowUpActivity.this, CustomerDetailSlideActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });
                // Copies each Photo into an ImageIcon for the grid adapter; a contact with no
                // photos gets an empty grid.
                ArrayList<ImageIcon> icons = new ArrayList<>();
                for (Photo photo : item.photos) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = photo.url;
                    icon.ext = photo.ext;
                    icon.id = photo.id;
                    icon.smallUrl = photo.smallurl;
                    icon.name = photo.name;
                    icons.add(icon);
                }
                GridViewNoScroll gv = (GridViewNoScroll) holder.getView(R.id.gv_solution);
                solutionAdapter = new ImageIconGridViewDynAdapter(CustomerFollowUpActivity.this, icons, R.layout.view_image_icon, gv, false,130);
                gv.setAdapter(solutionAdapter);

                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerFollowUpActivity.this,FollowUpDetailActivity.class);
                        intent.putExtra("ID", item.id);
                        // Opened for result so that a RESULT_OK return reloads the first page.
                        startActivityForResult(intent,REFERSH);
                    }
                });
            }
        };
        rsv_followup.setAdapter(adapter);
        // The first page is requested as soon as the adapter is attached; the filter popup is
        // built afterwards.
        getContactList(0);
        initFilter();
    }
    private void initEvent() {
        rsv_followup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh requests offset 0, and on success the response replaces the whole list.
                getContactList(0);
            }
        });
        rsv_followup.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // Paging request; getContactList uses the current list size as the start offset.
                getContactList(1);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add screen only while isClicked is true and then clears it, so
                // repeated taps cannot stack a second add screen until the flag is set true again.
                if (isClicked) {
                    Intent intent = new Intent(CustomerFollowUpActivity.this,FollowUpAddActivity.class);
                    startActivityForResult(intent,REFERSH);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search text is read from sav_search inside getContactList, so a submit only
                // needs to reload the first page.
                getContactList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup is shown; a submit reloads
                // page one with the stored filter values and closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getContactList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    private void initFilter() {
        // Builds three local filters in order: customer type, time, then include subordinates.
        // getStage later inserts the stage filter at index 0, ahead of them.
        ArrayList<FilterData.Filter.ListData> list = new ArrayList<>();
        list.add(new FilterData.Filter.ListData("所有客户", 0,true));
        list.add(new FilterData.Filter.ListData("资源客户", 1));
        list.add(new FilterData.Filter.ListData("意向客户", 2));
        FilterData.Filter oneFilter = new FilterData.Filter("客户类型", 1, list,new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                // The option codes 0, 1 and 2 are stored directly as custType.
                custType = listData.code;
            }
        });
        filterData.lstFilter.add(oneFilter);
        FilterData.Filter twoFilter = new FilterData.Filter("时间", 2,new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                startTime = beginTime;
                // The field is qualified with the class name because the parameter endTime shadows
                // it.
                CustomerFollowUpActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(twoFilter);
        FilterData.Filter threeFilter = new FilterData.Filter("包含下级", 3, true,new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean check) {
                // Converts the checkbox state into the 1/0 flag that the request sends as hasSub.
                if (check) {
                    hasSub = 1;
                } else {
                    hasSub = 0;
                }
            }
        });
        filterData.lstFilter.add(threeFilter);
        // Only starts an asynchronous request. popFilterView is built on the next line from the
        // three local filters, and the response callback refreshes it with the stage filter.
        getStage();
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Requests base data of type "540", up to 100 items from offset 0, and turns the items into
     * options for the stage filter.
     */
    private void getStage() {
        BasedataGetNewSend send = new BasedataGetNewSend();
        send.type = "540";
        send.count = 100;
        send.start = 0;
        final String json = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BasedataGet basedataGet = gson.fromJson(result, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> list = new ArrayList<FilterData.Filter.ListData>();
                    // The first option is a preselected "全部" with an empty code; each returned
                    // item adds an option with its own name and code.
                    list.add(new FilterData.Filter.ListData("全部", "",true));
                    for (int i = 0; i < basedataGet.datas.size(); i++) {
                        list.add(new FilterData.Filter.ListData(basedataGet.datas.get(i).name,
                                basedataGet.datas.get(i).code));
                    }
                    FilterData.Filter filter = new FilterData.Filter("跟进阶段", 1, list,new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            stageCode = listData.stCode;
                        }
                    });
                    // Inserting at index 0 puts the stage filter first in the popup.
                    filterData.lstFilter.add(0,filter);
                    popFilterView.refreshFilterData(filterData);
                } else {
                    // On a non-zero rc no stage filter is added, and only a message is shown.
                    Toast.makeText(CustomerFollowUpActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A what of 0 reloads from offset 0 and replaces the list; a what of 1 appends the next page.
     * For example, with 20 contacts loaded, what 1 sends start 20 and count 10 and adds the
     * results to the end.
     */
    private void getContactList(final int what) {
        int postion = 0;
        if (what == 1) {
            postion = contactList.size();
        }
        ContactListSend send = new ContactListSend();
        send.count = 10;
        send.start = postion;
        // Every request carries the current search text and all five filter fields, so both a
        // refresh and paging respect the active filters.
        send.userId = ddzCache.getAccountEncryId();
        send.key = sav_search.getSearchviewText();
        send.beginTime = startTime;
        send.endTime = endTime;
        send.hasSub = hasSub;
        send.stageCode = stageCode;
        send.custType = custType;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerFollowUpActivity.this, ddzCache.getEnterpriseUrl(), "/contact/getlist",
                json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        ContactGetlist contactGetlist = gson.fromJson(result, ContactGetlist.class);
                        if (contactGetlist.rc == 0) {
                            // The list is cleared inside the callback and only on success, so a
                            // failed refresh keeps the old rows.
                            if (what == 0) {
                                contactList.clear();
                            }
                            contactList.addAll(contactGetlist.contacts);
                            // Reports to the view the number of contacts returned in this page
                            // only.
                            rsv_followup.setResultSize(contactGetlist.contacts.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On an error the full page size of 10 is reported instead of a
                            // returned count.
                            rsv_followup.setResultSize(10);
                            ToastUtils.makeText(CustomerFollowUpActivity.this, DDZResponseUtils.GetReCode(contactGetlist));
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other code or result, such as a cancel, leaves the list unchanged.
        if (requestCode==REFERSH&&resultCode==RESULT_OK){
            getContactList(0);
        }
    }
}
