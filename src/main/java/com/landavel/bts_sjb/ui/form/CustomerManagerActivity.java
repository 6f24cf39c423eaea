/*
 * Shows a filterable, paged list of customers fetched from the enterprise server, with a search
 * box, a customer-type dropdown, a filter popup and a distance column based on the device
 * location. onCreate reads the list type from the intent, then makes sure the user's rights are
 * loaded, fetching them first when the cached list is empty, and only then builds the views and
 * handlers. Every reload goes through getCustomerGetlist, which reads the fields set by the filter
 * callbacks, the search text, the selected type and the last location fix. A what of 0 replaces
 * the list and a what of 1 appends the next page. Location fixes, pull-to-refresh, filter submits
 * and some child-screen results all trigger reloads.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.SearchATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlist;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlistSend;
import com.landavel.bts_sjb.business.jasondata.SpecialCareSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZImageResourceIndexer;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerManagerActivity extends DDZBaseActivity {

    /**
     * The two request codes are final fields assigned here. onActivityResult compares against them
     * to tell a return from the detail screen (REQUESTCODE_CONTENT) from a return from either add
     * screen (REFERSH). Any other code, such as 888 from the operate screen, falls to the branch
     * that checks the returned extra.
     */
    public CustomerManagerActivity() {
        REQUESTCODE_CONTENT = 0x29A;
        REFERSH = 0x1bb;
    }

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    /**
     * The popup view and window are created in loadView, so both stay null until rights are
     * available; showCustTypePopupWindow checks for that.
     */
    PopCustTypeView popCustTypeView;
    PopupWindow popupWindow;
    /**
     * Stays null until a type is picked in the dropdown; getCustTypeSend turns null, or a code of
     * -1, into no type filter in the request.
     */
    CustType selectCustType;
    @ViewInject(R.id.fl_inputcustomer)
    FrameLayout fl_inputcustomer;
    @ViewInject(R.id.fl_quick_input_customer)
    FrameLayout fl_quick_input_customer;
    /**
     * Help-URL rights object taken from the application; it decides whether the right-hand button
     * is shown and opens the help page for "C1".
     */
    DDZHelpUrlRight right;

    CommonSwipeRecycleViewAdapter<CustomerGetlist.Customer> customerListAdapter;
    //筛选常量
    private int MoneyType;
    private int dayType;
    private int onlyMe;
    private int isBirthday;
    /**
     * Null until the classification filter is submitted; the "all" entry submits an empty string,
     * and either value is sent unchanged.
     */
    private String classify;

    //客户来源
    private String custFromCode;

    /**
     * Each pair holds the bounds submitted by one time filter. A value of 0 means no bound,
     * because getCustomerGetlist copies a bound into the request only when it is non-zero.
     */
    long searchStartTime;
    long searchEndTime;
    long entryStartTime;
    long entryEndTime;
    long signStartTime;
    long signEndTime;

    private final int REQUESTCODE_CONTENT;
    private final int REFERSH;
    boolean isContent = false;
    RecycleSwipeView alv_custom;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_addr)
    ImageView iv_addr;
    /**
     * The list shared with the adapter. It is changed in place so the adapter sees new rows, and
     * its size is the start offset used when the next page is requested.
     */
    List<CustomerGetlist.Customer> lstClient = new ArrayList<>();
    DDZApplication ddzApplication;
    private FilterData filterData = new FilterData();
    /**
     * Created and started in loadEvent and stopped in onPause and onDestroy.
     */
    LocationClient mLocClient=null;
    /**
     * The last location fix. It stays null until the first callback with a location, and rows show
     * a distance only while it is set.
     */
    LatLng latLng = null;
    /**
     * Kilometre limit sent with each request; 0 is stored when the slider is moved past 50.
     */
    int distance;
    /**
     * Sort choice from the sort filter: newOrder is the selected entry's code and newOrderType
     * holds the direction flag.
     */
    int newOrder;
    int newOrderType;
    /**
     * Read from the intent's TYPE extra in loadIntent. A value of 1 switches the request to the
     * quick-entry endpoint, shows the quick-add button and leaves out the sort and distance
     * filters.
     */
    private int type = 0;//列表类型，1为快速录入客户列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager);
        x.view().inject(this);
        // This must run before loadView and initFilter, because both branch on type.
        loadIntent();
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // With an empty cached rights list, the list, popups and handlers are built only after the
        // rights request returns rc 0. Otherwise they are built at once.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }

    /**
     * Posts the encrypted account id to /basedata/getrights. On rc 0 the rights are stored in the
     * application object and merged with the returned doc URLs, so that both the ddzRight checks
     * and the help-URL checks see them. Then the screen is built.
     */
    private void getBasedataGetrights() {
        BasedataGetrightsSend send = new BasedataGetrightsSend();
        send.userId = ddzCache.getAccountEncryId();
        String str2Send = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerManagerActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", str2Send, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights resultObj = new Gson().fromJson(result, BasedataGetrights.class);
                if (resultObj.rc == 0) {
                    ddzApplication.getDdzRight().rights = resultObj.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(resultObj.rights, resultObj.docUrls);
                    haveRightOpe();
                }
            }
        });
    }

    /**
     * loadView must come first, because the handlers in loadEvent use alv_custom, the filter popup
     * and other objects that loadView and initFilter create.
     */
    private void haveRightOpe() {
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        type = getIntent().getIntExtra("TYPE", 0);
    }

    private void loadView() {
        alv_custom = (RecycleSwipeView) findViewById(R.id.alv_custom);
        // convert binds one customer to a recycled row. Every visibility, text and colour is set
        // on every branch, so no state from a previously bound customer remains.
        customerListAdapter = new CommonSwipeRecycleViewAdapter<CustomerGetlist.Customer>(this, lstClient, R.layout.view_listline_customer2) {
            @Override
            public void convert(ViewHolder holder, final CustomerGetlist.Customer customer, int position) {
                ((ImageView) holder.getView(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(DDZImageResourceIndexer.getCustTypeImgResource(customer.custType)));
                TextView tv_type = (TextView) holder.getView(R.id.tv_QYtype);
                // The contract tag appears only for custType 3 with contractType 0 to 3, each
                // mapped to its own label, and for custType 6 with contractType 1. Every other
                // combination hides it.
                if (customer.custType == 3) {
                    tv_type.setVisibility(View.VISIBLE);
                    if (customer.contractType == 0) {
                        tv_type.setText("无合同");
                    } else if (customer.contractType == 1) {
                        tv_type.setText("审批中");
                    } else if (customer.contractType == 2) {
                        tv_type.setText("已审批");
                    } else if (customer.contractType == 3) {
                        tv_type.setText("待派");
                    } else {
                        tv_type.setVisibility(View.GONE);
                    }
                } else if (customer.custType == 6) {
                    if (customer.contractType == 1) {
                        tv_type.setVisibility(View.VISIBLE);
                        tv_type.setText("审批中");
                    } else {
                        tv_type.setVisibility(View.GONE);
                    }
                } else {
                    tv_type.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_content1, customer.custName);
                holder.setText(R.id.tv_content2, customer.addr);
                holder.getView(R.id.rl_plan_work).setVisibility(View.VISIBLE);
                TextView tv_moneyInfo = (TextView) holder.getView(R.id.tv_content5);
                TextView tv_left_day = (TextView) holder.getView(R.id.tv_content4);
                TextView tv_time_content = (TextView) holder.getView(R.id.tv_content3);
                TextView customer_salesman = (TextView) holder.getView(R.id.tv_saleman);
                // The payment text is shown in the dark title colour only when it equals the exact
                // string "款已清"; any other text uses the highlight colour.
                if (customer.paymentInfo.equals("款已清")) {
                    tv_moneyInfo.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                } else {
                    tv_moneyInfo.setTextColor(getResources().getColor(R.color.type_yx));
                }
                tv_moneyInfo.setText(customer.paymentInfo);

                // The distance text is the value's toString followed by "km". It is shown only
                // when the row has a distance and a fix exists whose coordinates are not
                // Double.MIN_VALUE; otherwise the field is cleared.
                if (customer.distance != null && latLng != null && latLng.latitude != Double.MIN_VALUE && latLng.longitude != Double.MIN_VALUE) {

                    holder.setText(R.id.tv_content6, customer.distance.toString() + "km");

                } else {
                    holder.setText(R.id.tv_content6, "");
                }

                // The salesman text is set when the value is non-empty and cleared otherwise,
                // because recycled holders keep old text.
                if (customer.salesman != null && customer.salesman.length() > 0) {
                    customer_salesman.setText("业务员:" + customer.salesman);
                } else {
                    customer_salesman.setText("");
                }


                // addTime and finishTime are epoch milliseconds formatted as yyyy-MM-dd. A row
                // with finishTime 0 shows only the entry date, while a positive finishTime shows
                // "entry 至 finish".
                String addTime = ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd");
                tv_time_content.setText(customer.finishTime > 0 ? addTime + " 至 " + ATADateUtils.getStrTime(new Date(customer.finishTime), "yyyy-MM-dd") : addTime);
                // Rows flagged with leftAlarm show the remaining-days text in red; all others use
                // the normal colour.
                if (customer.leftAlarm) {
                    tv_left_day.setTextColor(getResources().getColor(R.color.base_red));
                } else {
                    tv_left_day.setTextColor(getResources().getColor(R.color.type_dd));
                }
                tv_left_day.setText(customer.leftday);
                // specialCare 0 shows the follow button; any other value shows the star and the
                // unfollow button. The click listener is set again on each bind, so it captures
                // the customer now in this row rather than an earlier one.
                if (customer.specialCare == 0) {
                    holder.getView(R.id.tv_collect).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_star).setVisibility(View.GONE);
                    holder.getView(R.id.tv_uncollect).setVisibility(View.GONE);
                    holder.getView(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSpecialCare(customer.custId, true);
                        }
                    });
                } else {
                    holder.getView(R.id.tv_collect).setVisibility(View.GONE);
                    holder.getView(R.id.iv_star).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_uncollect).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_uncollect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSpecialCare(customer.custId, false);
                        }
                    });
                }
                // Opens the operate screen with request code 888. Its result goes to the last
                // branch of onActivityResult, which reloads only when CUSTOMERMANAGER_RETURN is
                // true.
                holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent opIntent = new Intent(CustomerManagerActivity.this, CustomerOperateActivity.class);
                        opIntent.putExtra("CUSTOM_ID", customer.custId);
                        opIntent.putExtra("CUSTOM_NAME", customer.custName);
                        opIntent.putExtra("CUSTOM_SALESMAN", customer.salesman);
                        startActivityForResult(opIntent, 888);
                    }
                });

                holder.getView(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCustomerDetail(customer);
                    }
                });


            }
        };
        // The divider is given vertical orientation with both size arguments as 0.
        alv_custom.setItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        alv_custom.setAdapter(customerListAdapter);
        //初始化选择
        popCustTypeView = new PopCustTypeView(this);
        popCustTypeView.refreshCustTypes(CustType.getLstCustTypeSelect());
        popupWindow = new PopupWindow(popCustTypeView);
        // A background drawable, outside-touchable and focusable together let a tap outside the
        // type dropdown close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // In the quick-entry list, only the quick-add button is shown; the right button, help icon
        // and nearby-map icon are hidden.
        if (type == 1) {
            fl_quick_input_customer.setVisibility(View.VISIBLE);
            fl_right.setVisibility(View.GONE);
            iv_help.setVisibility(View.GONE);
            iv_addr.setVisibility(View.GONE);
        } else {
            iv_addr.setVisibility(View.VISIBLE);
            // With right "C11" the add-customer button replaces the right button. Without it, the
            // right button stays visible when a "C1" help URL exists and becomes INVISIBLE
            // otherwise, which keeps its space in the bar.
            if (ddzRight.checkRight("C11")) {
                fl_inputcustomer.setVisibility(View.VISIBLE);
                fl_right.setVisibility(View.GONE);
                iv_help.setVisibility(View.GONE);
            } else {
                fl_inputcustomer.setVisibility(View.GONE);
                fl_right.setVisibility(View.VISIBLE);
                iv_help.setVisibility(View.GONE);
                if (right.checkUrl("C1")) {
                    fl_right.setVisibility(View.VISIBLE);
                } else {
                    fl_right.setVisibility(View.INVISIBLE);
                }
            }
        }
        // initFilter creates popFilterView and popupFilterWindow, which the screen-filter click
        // handler in loadEvent uses.
        initFilter();
    }

    private void loadInfo() {
        getCustomerGetlist(0);
    }

    private void loadEvent() {
        // Submitting a search reloads from the first page using the search view's current text.
        // Text changes return false and trigger nothing.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getCustomerGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(CustomerManagerActivity.this, "C1");
            }
        });

        iv_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerManagerActivity.this, NearbyCustomerActivity.class);
                startActivity(intent);
            }
        });

        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(CustomerManagerActivity.this, "C1");
            }
        });
        // Pull-to-refresh replaces the list with the first page, and reaching the bottom appends
        // the next page from offset lstClient.size().
        alv_custom.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetlist(0);
            }
        });
        alv_custom.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getCustomerGetlist(1);
            }
        });

        // The submit callback is set again on every open. It reloads the first page with whatever
        // the filter callbacks have stored in the fields, then closes the popup.
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupFilterWindow.showAsDropDown(view, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getCustomerGetlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        // Nothing in the startup path calls loadInfo. The first list load comes from this
        // listener, which reloads the first page on every callback, even when no location is
        // delivered, so each new fix also refreshes the list.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
                getCustomerGetlist(0);
            }
        });

        // Requests GPS, gcj02 coordinates and full address data before the client starts.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (mLocClient != null)
            mLocClient.start();


    }


    /**
     * The method acts only while isClicked is true and sets it to false after starting the detail
     * screen, so further taps are ignored until it is set true again. Without right "C4" a toast
     * is shown and nothing opens.
     */
    public void toCustomerDetail(CustomerGetlist.Customer mClient) {
        if (isClicked) {
            if (!ddzRight.checkRight("C4")) {
                Toast.makeText(CustomerManagerActivity.this, "您不具备当前项目操作权限", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(CustomerManagerActivity.this, CustomerDetailSlideActivity.class);
            // custType 0 opens the detail in the DD show type and 1 in the ZYK show type; every
            // other type uses the base show type.
            if (mClient.custType == 0) {
                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
            } else if (mClient.custType == 1) {

                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
            } else {
                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
            }
            intent.putExtra("CUSTOM_ID", mClient.custId);
            // A result for this request code only sets isContent; it does not reload the list.
            startActivityForResult(intent, REQUESTCODE_CONTENT);
            isClicked = false;
        }
    }

    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    /**
     * Builds every filter definition into filterData, then creates the popup from it. The
     * callbacks only store values in fields, and getCustomerGetlist reads those fields when it
     * builds the next request.
     */
    private void initFilter() {
        //收款情况
        FilterData.Filter.ListSingleSubmitCallback moneyCallback = new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                // The money filter codes are 0 for all, 2 for cleared and 1 for not cleared, and
                // the chosen code is sent as isMoneyClear.
                MoneyType = data.code;
            }
        };
        ArrayList<FilterData.Filter.ListData> moneyTypeListData = new ArrayList<>();
        moneyTypeListData.add(new FilterData.Filter.ListData("全部", 0, true));
        moneyTypeListData.add(new FilterData.Filter.ListData("款已清", 2));
        moneyTypeListData.add(new FilterData.Filter.ListData("款未清", 1));
        FilterData.Filter moneyFilter = new FilterData.Filter("收款情况", 1, moneyTypeListData, moneyCallback);
        filterData.lstFilter.add(moneyFilter);

       // Only the normal list (type 0) gets the sort and distance filters, so in the quick-entry
       // list newOrder, newOrderType and distance keep their initial value of 0.
       if(type==0) {
        //默认排序
        FilterData.Filter.SortSubmitCallback sortCallback = new FilterData.Filter.SortSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data, int listType) {

                // The sort codes are 0 for default, 1 for entry time and 2 for distance. Any
                // non-zero listType becomes direction 1.
                newOrder = data.code;
                if (listType == 0) {
                    newOrderType = 0;
                } else {
                    newOrderType = 1;
                }
            }
        };

        ArrayList<FilterData.Filter.ListData> sortTypeListData = new ArrayList<>();
        sortTypeListData.add(new FilterData.Filter.ListData("默认", 0, true));
        sortTypeListData.add(new FilterData.Filter.ListData("录入时间", 1));
        sortTypeListData.add(new FilterData.Filter.ListData("距离", 2));
         FilterData.Filter sortFilter = new FilterData.Filter("排序", 6, sortTypeListData, 0, sortCallback);
        filterData.lstFilter.add(sortFilter);

           //距离筛选，超过50为不限
           FilterData.Filter.DragSubmitCallback distanceCallback = new FilterData.Filter.DragSubmitCallback() {
               @Override
               public void onSubmit(int type) {

                   // Slider values up to 50 are kept as the limit and larger ones mean no limit;
                   // for example, 51 stores 0.
                   if (type <= 50) {
                       distance = type;
                   } else {
                       distance = 0;
                   }
               }
           };
          FilterData.Filter distanceFilter = new FilterData.Filter("距离(km)", 7, 1, 50, 52,
                   "不限", 2, distanceCallback);
           filterData.lstFilter.add(distanceFilter);
       }
        // The three time filters have the same shape: each stores its start and end in its own
        // pair of fields.
        FilterData.Filter.TimeSubmitCallback timeCallback = new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                searchStartTime = startTime;
                searchEndTime = endTime;
            }
        };
        //客户完工时间
        FilterData.Filter timeFilter = new FilterData.Filter("客户完工时间", 2, timeCallback);
        filterData.lstFilter.add(timeFilter);



        //录入时间
        FilterData.Filter.TimeSubmitCallback entryTimeCallback = new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                entryStartTime = startTime;
                entryEndTime = endTime;
            }
        };
        //录入时间
        FilterData.Filter timeFilter2 = new FilterData.Filter("客户录入时间", 2, entryTimeCallback);
        filterData.lstFilter.add(timeFilter2);

        //签约时间
        FilterData.Filter.TimeSubmitCallback signTimeCallback = new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                signStartTime = startTime;
                signEndTime = endTime;
            }
        };
        //签约时间
        FilterData.Filter timeFilter3 = new FilterData.Filter("客户签约时间", 2, signTimeCallback);
        filterData.lstFilter.add(timeFilter3);

        // The two switch filters store 1 when on and 0 when off, and are sent as onlyMySelf and
        // isBirthday.
        FilterData.Filter.RadioSubmitCallback radioCallback = new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean b) {
                if (b) {
                    onlyMe = 1;
                } else {
                    onlyMe = 0;
                }
            }
        };
        //只看我的
        FilterData.Filter onlyMeFilter = new FilterData.Filter("只看我的", 3, false, radioCallback);
        filterData.lstFilter.add(onlyMeFilter);

        FilterData.Filter.RadioSubmitCallback birthDayCallback = new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean b) {
                if (b) {
                    isBirthday = 1;
                } else {
                    isBirthday = 0;
                }
            }
        };
        //筛选今日生辰的客户
        FilterData.Filter todayBirthdayFilter = new FilterData.Filter("今日生辰", 3, false, birthDayCallback);
        filterData.lstFilter.add(todayBirthdayFilter);
        // Both requests run asynchronously. Their filters are inserted into lstFilter later, at
        // index 0 and index 1, and the popup is refreshed each time.
        getBasedataGet(501);//获取客户来源
        getBasedataGet(526);//获取客户分类
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Posts the requested base-data type to /basedata/get. Each list starts with an "all" entry
     * whose code is an empty string and which is selected by default. A non-zero rc shows the
     * server's message in a toast and adds no filter.
     */
    private void getBasedataGet(final int type) {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        String str2Send = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerManagerActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", str2Send, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet resultObj = new Gson().fromJson(result, BasedataGet.class);
                if (resultObj.rc == 0) {
                    if (type == 501) {
                        ArrayList<FilterData.Filter.ListData> listData = new ArrayList<>();
                        listData.add(new FilterData.Filter.ListData("全部客户", "", true));
                        for (int i = 0; i < resultObj.datas.size(); i++) {
                            listData.add(new FilterData.Filter.ListData(resultObj.datas.get(i).name, resultObj.datas.get(i).code));
                        }
                        FilterData.Filter.ListSingleSubmitCallback custFromCallback = new FilterData.Filter.ListSingleSubmitCallback() {
                            @Override
                            public void onSubmit(FilterData.Filter.ListData data) {
                                custFromCode = data.stCode;
                            }
                        };
                        FilterData.Filter custFromFilter = new FilterData.Filter("客户来源", 1, listData, custFromCallback);
                        // Inserting at index 0 puts the source filter first. If the classification
                        // response arrived earlier, its filter moves from index 1 to index 2; for
                        // example, [money] becomes [money, classify] and then [source, money,
                        // classify].
                        filterData.lstFilter.add(0, custFromFilter);
                        popFilterView.refreshFilterData(filterData);
                    } else if (type == 526) {
                        ArrayList<FilterData.Filter.ListData> listData = new ArrayList<>();
                        listData.add(new FilterData.Filter.ListData("全部", "", true));
                        for (int i = 0; i < resultObj.datas.size(); i++) {
                            listData.add(new FilterData.Filter.ListData(resultObj.datas.get(i).name, resultObj.datas.get(i).code));
                        }
                        FilterData.Filter.ListSingleSubmitCallback classifyCallback = new FilterData.Filter.ListSingleSubmitCallback() {
                            @Override
                            public void onSubmit(FilterData.Filter.ListData data) {
                                classify = data.stCode;
                            }
                        };
                        FilterData.Filter classifyFilter = new FilterData.Filter("客户分类", 1, listData, classifyCallback);
                        // Index 1 places this filter after whatever is at position 0 at the moment
                        // it arrives: after the source filter if that came first, otherwise after
                        // the money filter.
                        filterData.lstFilter.add(1, classifyFilter);
                        popFilterView.refreshFilterData(filterData);
                    }
                } else {
                    Toast.makeText(CustomerManagerActivity.this, DDZResponseUtils.GetReCode(resultObj), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Results other than RESULT_OK are ignored. Detail returns only set isContent, add-screen
     * returns (REFERSH) always reload, and any other code reloads only when the returned
     * CUSTOMERMANAGER_RETURN extra is true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUESTCODE_CONTENT) {
            isContent = true;
        } else if (requestCode == REFERSH) {
            loadInfo();
        } else {
            if(data.getBooleanExtra("CUSTOMERMANAGER_RETURN",false)){
                isContent=false;
                loadInfo();
            } else {
                isContent = true;
            }
        }


    }

    @Event(value = {R.id.fl_back, R.id.fl_inputcustomer, R.id.fl_quick_input_customer,R.id.tv_title,R.id.iv_title})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_inputcustomer:
                // The add button is shown only with right "C11", and the right is checked again
                // here before the add screen starts with TYPE 2.
                if (ddzRight.checkRight("C11")) {
                    Intent intent = new Intent(CustomerManagerActivity.this, CustomerAddActivity.class);
                    intent.putExtra("TYPE", 2);
                    startActivityForResult(intent, REFERSH);
                }
                break;
            case R.id.fl_quick_input_customer:
                startActivityForResult(new Intent(CustomerManagerActivity.this, CustomerQuickAddActivity.class), REFERSH);
                break;
            case R.id.tv_title:
                showCustTypePopupWindow();
                break;
            case R.id.iv_title:
                showCustTypePopupWindow();
                break;
        }
    }

    private void showCustTypePopupWindow() {
        // A click before the view is built, or while the popup is already open, does nothing.
        if (popupWindow == null) {
            return;
        }
        // The dropdown opens 50 pixels left of the title. Its select callback closes it, shows the
        // chosen type's name as the title and reloads the first page with that type.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(tv_title, -50, 0);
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

    /**
     * The result becomes the request's custType. Null sends no type restriction, and any code
     * other than -1 is sent as a one-element array; for example, code 3 gives {3}.
     */
    private int[] getCustTypeSend() {
        if (selectCustType == null) {
            return null;
        }
        if (selectCustType.code == -1) {
            return null;
        } else {
            return new int[]{selectCustType.code};
        }
    }

    /**
     * With what 0 the request starts at 0 and the response replaces the list. With what 1 it
     * starts at the current size; for example, after 20 rows the next request asks for 10 rows
     * from offset 20 and appends them.
     */
    private void getCustomerGetlist(final int what) {
        int start = 0;
        if (what == 1) {
            start = lstClient.size();
        }
        CustomerGetlistSend send = new CustomerGetlistSend();

        send.userId = ddzCache.getAccountEncryId();
        if (searchStartTime != 0)
            send.beginTime = searchStartTime;
        if (searchEndTime != 0)
            send.endTime = searchEndTime;
        if (entryStartTime != 0)
            send.entryBeginTime = entryStartTime;
        if (entryEndTime != 0)
            send.entryEndTime = entryEndTime;
        if (signStartTime != 0)
            send.signBeginTime = signStartTime;
        if (signEndTime != 0)
            send.signEndTime = signEndTime;
        // The search text, type, source, money, days, only-me, birthday and classify values are
        // always sent. Only the time bounds and coordinates are left out when unset.
        send.key = sav_search.getSearchviewText();
        send.custType = getCustTypeSend();
        send.custFromCode = custFromCode;
        send.start = start;
        send.count = 10;
        send.isMoneyClear = MoneyType;
        send.surplusLinkDay = dayType;
        send.onlyMySelf = onlyMe;
        send.isBirthday = isBirthday;
        send.classify = classify;
        if (latLng != null) {
            send.latitude = latLng.latitude;
            send.longitude = latLng.longitude;
        }
        send.distance = distance;
        send.newOrder = newOrder;
        send.newOrderType = newOrderType;
        String str2Send = send.getJsonString();
        // The quick-entry list (type 1) uses /customer/getquicklist, and every other type uses
        // /customer/getlist.
        DDZGetJason.getEnterpriseJasonData(CustomerManagerActivity.this, ddzCache.getEnterpriseUrl(), type == 1 ? "/customer/getquicklist" : "/customer/getlist", str2Send, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerGetlist resultObj = new Gson().fromJson(result, CustomerGetlist.class);
                if (resultObj.rc == 0) {
                    ArrayList<CustomerGetlist.Customer> customers = resultObj.customers;
                    switch (what) {

                        case 0:
                            lstClient.clear();
                            lstClient.addAll(customers);
                            break;
                        case 1:
                            lstClient.addAll(customers);
                            break;
                    }
                    // The row count of this page is passed to the list view before the adapter is
                    // notified. A response with a non-zero rc leaves both the list and the view
                    // unchanged.
                    alv_custom.setResultSize(customers.size());
                    customerListAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 特别关注
     */
    private void setSpecialCare(final long custId, final boolean isSet) {
        // A confirmation dialog asks before following or unfollowing. On confirm, specialCare 1 or
        // 0 is posted to /Customer/setspecialcare. On rc 0 a success toast is shown and the first
        // page reloads, so the row's buttons flip based on fresh server data; any other rc shows
        // the server's message.
        String str2Show = isSet ? "关注" : "取消关注";
        new DeleteLogUtil(CustomerManagerActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                SpecialCareSend send = new SpecialCareSend();
                send.userId = ddzCache.getAccountEncryId();
                send.custId = custId;
                send.specialCare = isSet ? 1 : 0;
                String str2Send = send.getJsonString();
                DDZGetJason.getEnterpriseJasonData(CustomerManagerActivity.this, ddzCache.getEnterpriseUrl(), "/Customer/setspecialcare", str2Send, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        OnlyRc resultObj = new Gson().fromJson(result, OnlyRc.class);
                        if (resultObj.rc == 0) {
                            ToastUtils.makeText(CustomerManagerActivity.this, "操作成功");
                            getCustomerGetlist(0);
                        } else {
                            ToastUtils.makeText(CustomerManagerActivity.this, DDZResponseUtils.GetReCode(resultObj));
                        }
                    }
                });
            }
        }).showDialog("确定要" + str2Show + "吗？");
    }

    /**
     * Stops location updates so no fix arrives, and no list reload is triggered, while the screen
     * is in the background.
     */
    @Override
    protected void onPause() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    /**
     * The client is stopped again on destroy, which covers the case where the screen is destroyed
     * without onPause having stopped it.
     */
    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
