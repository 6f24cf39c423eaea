/*
 * Lists report records for one source (FROM 0, 1 or 2), paged ten at a time from the enterprise
 * endpoint getdecorationlist. Search text, the status-type popup and the date filter all feed one
 * shared GetDecorationListSend. onCreate runs initIntent (source and title), initView (adapter and
 * popups), initEvent (listeners) and then loads the first page. Pull-to-refresh, search submit,
 * filter submit, type selection, a successful delete and an OK result from the operate screen each
 * reload from the start with what=0, while load-more appends with what=1. Each row opens detail,
 * operate, modify or delete actions depending on its status.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DeleteSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.GetDecorationList;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.GetDecorationListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeCustomerManagerActivity extends DDZTitleActivity {
    /**
     * Status-type selector and the PopupWindow that hosts it, both created in initView and shown
     * by showCustTypePopupWindow.
     */
    PopCustTypeView popCustTypeView;
    PopupWindow popupWindow;
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;

    @ViewInject(R.id.tv_backmoney)
    TextView tv_backmoney;
    /**
     * Date filter popup, produced by popFilterView in initFilter and shown from tv_screen.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;

    /**
     * 是从那里来的。 0家装  1工程  2集团
     */
    private int from;
    /**
     * 控制界面的状态
     */
    CustType selectCustType;
    /**
     * Request code for the operate screen; onActivityResult reloads the list only for this code
     * with RESULT_OK.
     */
    private static final int REFRESH = 222;

    /**
     * A single request object reused by every list call. The filter callback writes timeType,
     * beginTime and endTime, and they persist into later requests, while getCustomerGetlist
     * overwrites the other fields on each call.
     */
    private GetDecorationListSend getDecorationListSend = new GetDecorationListSend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode_customermanager);
        x.view().inject(this);
        // Order matters: initIntent writes to the injected tv_title, and initView creates the list
        // and popups that the listeners and the first load rely on.
        initIntent();
        initView();
        initEvent();
        getCustomerGetlist(0);
    }

    @Event(value = {R.id.fl_back, R.id.fl_inputcustomer, R.id.ll_popshow})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_inputcustomer:
                // Source 0 opens the home-customer add screen with no extras; other sources open
                // the general add screen with FROM. A launch only happens while isClicked is true
                // and then clears it, so repeated taps start one screen until isClicked becomes
                // true again.
                if (from == 0) {
                    if (isClicked) {
                        startActivity(new Intent(this, DecodeHomeCustomerAddActivity.class));
                        isClicked = false;
                    }
                } else {
                    if (isClicked) {
                        Intent intent = new Intent(this, DecodeOtherCustomerAddActivity.class);
                        intent.putExtra("FROM", from);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
                break;
            case R.id.ll_popshow:
                this.showCustTypePopupWindow();
                break;
        }
    }

    private void initEvent() {
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more: page start becomes the current list size.
                getCustomerGetlist(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetlist(0);
            }
        });


        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped and position i maps to list index i-1. Example: tapping
                // position 3 opens the record at index 2.
                if (i == 0) return;//头需要-1
                if (isClicked) {
                    Intent intent = new Intent(DecodeCustomerManagerActivity.this, DecodeCustomerDetailActivity.class);
                    intent.putExtra("FROM", from);

                    intent.putExtra("DEPART_ID", list.get(i - 1).id);
                    // The detail screen uses this status to choose its second tab: -2 gives the
                    // loss tab, any other value the contract tab.
                    intent.putExtra("CUSTOM_TYPE", list.get((i - 1)).status);

                    startActivity(intent);
                    isClicked = false;
                }

            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit reloads from the first page, and getCustomerGetlist reads the key from
                // sav_search; text changes alone trigger nothing.
                getCustomerGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        //筛选按钮弹出界面
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupFilterWindow.showAsDropDown(view, 0, 0);

                // The submit callback is set again on each opening; it reloads the first page with
                // the filter values stored in getDecorationListSend and then closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {

                        getCustomerGetlist(0);

                        popupFilterWindow.dismiss();
                    }
                });

            }
        });
    }


    private CommonATAAdapter<GetDecorationList.Record> adapter;


    private void initView() {
        list = new ArrayList<GetDecorationList.Record>();

        adapter = new CommonATAAdapter<GetDecorationList.Record>(DecodeCustomerManagerActivity.this, list, R.layout.item_decode_customermana) {
            @Override
            public void convert(ViewATAHolder holder, final GetDecorationList.Record item, int position) {
                holder.setText(R.id.tv_code, "项目编码：" + item.code);

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);

                tv_status.setText(getStatus(item.status));
                tv_status.setTextColor(getResources().getColor(getstatusColor(item.status)));
                if(from==0){
                    holder.setText(R.id.tv_name, "客户名称：" + item.name);
                }else {
                    holder.setText(R.id.tv_name, "工程名称：" + item.name);
                }

                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.preparationTime),"yyyy-MM-dd"));
                holder.setText(R.id.tv_addr, item.address);
                // The select area shows only for status 1 or 2. Statuses 3, 0, -1 and -2 hide it,
                // and the click handler repeats the same test.
                if (item.status <= 0 || item.status == 3) {//已签约后，不能填写下一步
                    holder.getView(R.id.ll_select).setVisibility(View.GONE);//进行查看，没有意义了。
                } else {
                    holder.getView(R.id.ll_select).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (item.status <= 0 || item.status == 3) {
                            Toast.makeText(DecodeCustomerManagerActivity.this, "不能操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isClicked) {
                                Intent intent = new Intent(DecodeCustomerManagerActivity.this, DecodeCustomerOpeActivity.class);
                                intent.putExtra("DEPART_ID", item.id);
                                intent.putExtra("FROM", from);
                                // Opened for a result so that a RESULT_OK return triggers a reload
                                // through REFRESH; PRODUCT_TYPE carries the record's status.
                                intent.putExtra("PRODUCT_TYPE", item.status);
                                startActivityForResult(intent, REFRESH);
                                isClicked = false;
                            }
                        }

                    }
                });
                // Delete and modify are offered only for statuses -1 and 0. Listeners are
                // reattached on every bind so they act on the item now shown in the row.
                if (item.status == -1 || item.status == 0) {
                    holder.getView(R.id.ll_operate).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeleteLogUtil.IButtonCallBack iButtonCallBack = new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    deleteRecord(item.id);
                                }
                            };

                            // The record is deleted only after the dialog's confirm callback runs.
                            new DeleteLogUtil(DecodeCustomerManagerActivity.this, iButtonCallBack).showDialog("确定删除？");
                        }
                    });
                    holder.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Modify reuses the add screens for the source, passing the record id
                            // as DEPART_ID.
                            Intent intent=null;
                            if (from == 0) {
                                 intent = new Intent(DecodeCustomerManagerActivity.this, DecodeHomeCustomerAddActivity.class);

                            } else {
                                 intent= new Intent(DecodeCustomerManagerActivity.this, DecodeOtherCustomerAddActivity.class);

                            }
                            intent.putExtra("DEPART_ID", item.id);
                            intent.putExtra("FROM", from);
                            startActivity(intent);

                        }
                    });
                } else {
                    holder.getView(R.id.ll_operate).setVisibility(View.GONE);
                }

            }


        };
        alv_custom.setAdapter(adapter);
        //初始化 客户类型弹出框
        popCustTypeView = new PopCustTypeView(this);
        popCustTypeView.refreshCustTypes(CustType.getLstCustTypeDecode());
        popupWindow = new PopupWindow(popCustTypeView);
        // A background drawable together with outside-touchable and focusable lets touches outside
        // the popup, or the back key, dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        initFilter();
    }

    private void initFilter() {
        FilterData filterData = new FilterData();
        // The callback only updates the request. The name 自定义 keeps the chosen begin and end
        // times, and any other choice sends 0 for both, with listData.code as timeType. The reload
        // happens later, in the submit callback set in initEvent.
        FilterData.Filter filter1 = new FilterData.Filter("类别", 4,
                FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData, long beginTime, long endTime) {
                getDecorationListSend.timeType = listData.code;
                if (listData.name.equals("自定义")) {
                    getDecorationListSend.beginTime = beginTime;
                    getDecorationListSend.endTime = endTime;
                } else {
                    getDecorationListSend.beginTime = 0;
                    getDecorationListSend.endTime = 0;
                }
            }
        });

        filterData.lstFilter.add(filter1);

        popFilterView = new PopFilterView(this, filterData);

        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);

    }

    private void showCustTypePopupWindow() {
        // Nothing happens while the popup is already open. Choosing a type stores it, closes the
        // popup, shows its name as the title and reloads from the first page.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            //方向函数是由底部左边开始
            popupWindow.showAsDropDown(tv_title, -50, 0);
            //点击某个类型
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectCustType = custType;
                    popupWindow.dismiss();
                    tv_title.setText(selectCustType.name);
                    getCustomerGetlist(0);
                }
            });

        }
    }



    private void initIntent() {
        Intent intent = getIntent();
        from = intent.getIntExtra("FROM", -1);
        // A source outside 0–2 leaves the title as the layout set it, but from is still sent as
        // decorationeType.
        switch (from) {

            case 0:
                tv_title.setText("家装报备");

                break;
            case 1:
                tv_title.setText("工程报备");

                break;
            case 2:
                tv_title.setText("集团报备");
                break;
        }

    }


    private ArrayList<GetDecorationList.Record> list;

    /**
     * what=0 requests from offset 0 and replaces the list; what=1 requests from list.size() and
     * appends. Example: with 20 records loaded, what=1 sends start=20, count=10. Every field
     * except the filter's time fields is refreshed here on each call.
     */
    private void getCustomerGetlist(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        getDecorationListSend.userId =  ddzCache.getAccountEncryId();
        getDecorationListSend.decorationeType = from;
        getDecorationListSend.count = 10;
        getDecorationListSend.start = start;
        getDecorationListSend.key = sav_search.getSearchviewText();
        getDecorationListSend.status=getCustTypeSend();

        String jasonData = getDecorationListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),  "/wholesalerprojectparation/getdecorationlist", jasonData, new IGetJason() {


            @Override
            public void onSuccess(String jasonData) {
                // Any nonzero rc shows a toast; the list is left as it was and the list view's
                // refresh or load state is completed.
                GetDecorationList bean = new Gson().fromJson(jasonData, GetDecorationList.class);
                if (bean.rc == 0) {
                    // totalNum and infoNum from the response fill the two summary views on each
                    // successful call.
                    tv_totalmoney.setText("" + bean.totalNum);
                    tv_backmoney.setText("" + bean.infoNum);
                    // This local list shadows the field, which is why the field is reached through
                    // DecodeCustomerManagerActivity.this.
                    ArrayList<GetDecorationList.Record> list = bean.records;
                    switch (what) {
                        case 0:
                            alv_custom.onRefreshComplete();
                            DecodeCustomerManagerActivity.this.list.clear();
                            DecodeCustomerManagerActivity.this.list.addAll(list);
                            break;
                        case 1:
                            alv_custom.onLoadComplete();
                            DecodeCustomerManagerActivity.this.list.addAll(list);
                            break;
                    }
                    // Gets the size of the page just received, not of the whole list.
                    alv_custom.setResultSize(list.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_custom.onRefreshComplete();
                    } else if (what == 1) {
                        alv_custom.onLoadComplete();
                    }
                    Toast.makeText(DecodeCustomerManagerActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends the account's encrypted id and the record id. On rc 0 it shows a toast and reloads the
     * first page; otherwise it shows the error text from DDZResponseUtils.
     */
    private void deleteRecord(long id) {
        DeleteSend deleteSend = new DeleteSend();
        deleteSend.userId =  ddzCache.getAccountEncryId();
        deleteSend.id = id;
        String jasondata = deleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),  "/wholesalerprojectparation/decorationdel", jasondata, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                OnlyRc bean = new Gson().fromJson(jasonData, OnlyRc.class);
                if (bean.rc == 0) {
                    Toast.makeText(DecodeCustomerManagerActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    getCustomerGetlist(0);
                } else {
                    Toast.makeText(DecodeCustomerManagerActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();

                }


            }
        });
    }
    /**
     * Status sent with each list request: the selected type's code, or -3 when none is selected.
     */
    private int getCustTypeSend() {
        if (selectCustType == null) {
            return -3;
        } else {
            return selectCustType.code;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and any result other than RESULT_OK, leave the list unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REFRESH:getCustomerGetlist(0);break;
            }
        }
    }

    /**
     * Returns a color resource id, which convert resolves with getColor. Statuses without a case,
     * including 3, get black4_all.
     */
    private int getstatusColor(int status) {
        int color;
        switch (status) {
            case 2:
                color = R.color.actionsheet_blue;
                break;
            case 1:
                color = R.color.base_red;
                break;
            case 0:
                color = R.color.assist_orange;
                break;
            case -1:
                color = R.color.assist_blue;
                break;
            case -2:
                color = R.color.type_ywg;
                break;
            default:
                color = R.color.black4_all;
        }
        return color;
    }
    /**
     * Statuses 2 and 3 share one label, but only 2 has its own color, so a status-3 row shows 签约成功
     * in black4_all.
     */
    public String getStatus(int status) {
        String str = "";
        switch (status) {
            case 2:
            case 3:
                str = "签约成功";
                break;
            case 1:
                str = "登录成功";
                break;
            case 0:
                str = "登录中";
                break;
            case -1:
                str = "登录失败";
                break;
            case -2:
                str = "丢单";
                break;
            default:
                str = "其他";
        }
        return str;
    }
}
