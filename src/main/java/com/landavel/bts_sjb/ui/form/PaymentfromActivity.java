/*
 * Lists payment records page by page and lets the user add, edit, delete or open a record. The
 * list supports search, pull-to-refresh, load-more and a filter popup for time range, department
 * and payment method. onCreate builds the list and then initFilter starts a chain: the time filter
 * is added, the department tree is fetched, and only after that succeeds is the payment-method
 * list fetched and pushed into the popup. Filter choices are stored in startTime, endTime, orgCode
 * and type, which getDataList sends with every list request. Screens opened for a result trigger a
 * reload when they return RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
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
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.DeptGetTree;
import com.landavel.bts_sjb.business.jasondata.DeptGetTreeSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.PaymentfromList;
import com.landavel.bts_sjb.business.jasondata.PaymentfromListGetSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentfromActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Request code for both the add and the edit screen. onActivityResult reloads the first page
     * only for this code together with RESULT_OK.
     */
    private final int REFRESH = 123;
    /**
     * Backing list shared by the adapter, the item click handler and getDataList, which uses its
     * size as the offset for the next page.
     */
    ArrayList<PaymentfromList.Introducer> lstData = new ArrayList<>();
    CommonATAAdapter<PaymentfromList.Introducer> adapter;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Together with endTime, orgCode and type, these are the filter values sent with each list
     * request. They keep their defaults (0 or null) until a filter callback sets them.
     */
    private long startTime;
    private long endTime;
    private String type;// 类型
    private long orgCode; // 部门
    private FilterData filterData = new FilterData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentfrom);
        x.view().inject(this);

        loadView();
        initFilter();
        loadEvent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("付款管理");
        setTitleBarRightText("添加付款", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked guards against repeat taps. It is cleared after the screen starts, so
                // further taps return here until it is set true again.
                if (!isClicked) return;
                Intent intent = new Intent(PaymentfromActivity.this, AddPaymentfromActivity.class);
                startActivityForResult(intent, REFRESH);
                isClicked = false;
            }
        });

        adapter = new CommonATAAdapter<PaymentfromList.Introducer>(this, lstData, R.layout.item_paymentfrom_list) {
            @Override
            public void convert(ViewATAHolder holder, final PaymentfromList.Introducer item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_reimbursementCode, item.reimbursementCode);
                holder.setText(R.id.tv_orgCode, item.orgCode);
                holder.setText(R.id.tv_payMentMethod, item.payMentMethod);
                holder.setText(R.id.tv_payeeName, item.payeeName);
                holder.setText(R.id.tv_remark, item.remark);
                holder.setText(R.id.tv_money, item.money + "");
                // pdate is read as epoch milliseconds and shown as a date only, without the time.
                holder.setText(R.id.tv_pdate, ATADateUtils.getStrTime(new Date(item.pdate), "yyyy-MM-dd"));
                TextView tv = holder.getView(R.id.tv_status);
                tv.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv.setText(DDZTypes.getAcceptanceStatus(item.status));

                // Only statuses -1, 0 and 20 show the edit/delete bar and get its listeners. For
                // every other status the bar is set to GONE.
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);

                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only after the user confirms the dialog. Cancel does
                            // nothing.
                            new AlertOpeUtil(PaymentfromActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });

                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isClicked) return;
                            Intent intent = new Intent(PaymentfromActivity.this, AddPaymentfromActivity.class);
                            // The same add screen is opened as for "添加付款", but here it carries the
                            // record id in the ID extra.
                            intent.putExtra("ID", item.id);
                            startActivityForResult(intent, REFRESH);
                            isClicked = false;
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadInfo() {
        getDataList(0);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the other positions are shifted by one to index
                // lstData. For example, position 3 opens lstData.get(2).
                if (position == 0) return;
                if (!isClicked) return;

                Intent intent = new Intent(PaymentfromActivity.this, DetailFragmentActivity.class);
                intent.putExtra("ID", lstData.get(position - 1).id);
                intent.putExtra("FROM_DETAIL", DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_LOOK);
                startActivity(intent);
                isClicked = false;
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the page after the rows already held. Pull-to-refresh and
                // search both restart from the first page.
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getDataList(0);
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
                // The submit callback is set again each time the popup opens. Submitting reloads
                // the first page with the stored filter values and closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getDataList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    private void initFilter() {
        // The time filter goes first, at index 0. Its callback only stores the range, and the list
        // is not reloaded until the popup's submit is pressed.
        FilterData.Filter filter1 = new FilterData.Filter("时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                PaymentfromActivity.this.startTime = startTime;
                PaymentfromActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filter1);

        // initDept, and after it initPaymentType, insert their filters at indexes 1 and 2, keeping
        // the order time, department, payment method. The popup below is built from what
        // filterData holds at that point, and the full list is pushed to it later by
        // refreshFilterData.
        initDept();

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initDept() {
        DeptGetTreeSend JasonSend = new DeptGetTreeSend();
        JasonSend.userId = ddzCache.getAccountEncryId();
        String s = JasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree", s, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeptGetTree jGet = new Gson().fromJson(result, DeptGetTree.class);
                if (jGet.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> listData = new ArrayList<>();
                    // The leading entry has code 0, so choosing it sets orgCode to 0, the same
                    // value used when no entry is chosen.
                    listData.add(new FilterData.Filter.ListData("全部", 0, true));
                    // Departments are flattened into one list, with each department followed by
                    // its sub-departments, e.g. A, A1, A2, B. Ids are cast to int for the list
                    // entries.
                    for (DeptGetTree.Dept dept : jGet.depts) {
                        listData.add(new FilterData.Filter.ListData(dept.name, (int) dept.id));
                        for (DeptGetTree.Dept.SubDept subDept : dept.subDepts) {
                            listData.add(new FilterData.Filter.ListData(subDept.name, (int) subDept.id));
                        }
                    }
                    FilterData.Filter filter2 = new FilterData.Filter("部门", 1, listData, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            if (listData != null) {
                                orgCode = listData.code;
                            }else {
                                orgCode = 0;
                            }
                        }
                    });
                    // Inserted at index 1, after the time filter. The payment-method request
                    // starts only on this success path, so index 2 is valid when it inserts.
                    filterData.lstFilter.add(1,filter2);
                    initPaymentType();
                } else {
                    Toast.makeText(PaymentfromActivity.this, DDZResponseUtils.GetReCode(jGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initPaymentType(){
        BasedataGetSend JasonSend = new BasedataGetSend();
        JasonSend.userId = ddzCache.getAccountEncryId();
        // Base data of type 525 is requested, and its entries fill the payment-method filter.
        JasonSend.type = 525;
        String s = JasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/basedata/get",s,new IGetJason() {
            @Override
            public void onSuccess(String retStr) {
                BasedataGet jgg = new Gson().fromJson(retStr, BasedataGet.class);
                if (jgg.rc == 0){
                    ArrayList<FilterData.Filter.ListData> listData = new ArrayList<>();
                    // The leading entry carries a null code, so choosing it, like choosing
                    // nothing, sends a null type with the list request.
                    listData.add(new FilterData.Filter.ListData("全部", null, true));
                    for (BasedataGet.Data e : jgg.datas) {
                        listData.add(new FilterData.Filter.ListData(e.name, e.code));
                    }
                    FilterData.Filter filter = new FilterData.Filter("支付方式", 1, listData, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            if (listData != null) {
                                type = listData.stCode;
                            }else {
                                type = null;
                            }
                        }
                    });
                    filterData.lstFilter.add(2,filter);
                    // Pushes the completed filter list into the popup that initFilter built.
                    popFilterView.refreshFilterData(filterData);
                }else {
                    Toast.makeText(PaymentfromActivity.this,DDZResponseUtils.GetReCode(jgg),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * what 0 reloads from the first row and replaces the list, and what 1 appends the next page.
     * For example, with 20 rows held, what 1 sends start 20 and count 10.
     */
    private void getDataList(final int what) {
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }
        PaymentfromListGetSend JasonSend = new PaymentfromListGetSend();
        JasonSend.userId = ddzCache.getAccountEncryId();
        JasonSend.start = start;
        JasonSend.count = 10;
        // The search text and all filter values are read when the call is made, so every refresh,
        // load-more and search uses the current filters.
        JasonSend.key = sav_search.getSearchviewText();
        JasonSend.startTime = startTime;
        JasonSend.endTime = endTime;
        JasonSend.orgCode = orgCode;
        JasonSend.type = type;

        String s = JasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/paymentfrom/list", s, new IGetJason() {
            @Override
            public void onSuccess(String retStr) {
                PaymentfromList jGet = new Gson().fromJson(retStr, PaymentfromList.class);
                if (jGet.rc == 0) {
                    // onRefreshComplete or onLoadComplete is called here when rc is 0, and in the
                    // else branch after a failed response, so the loading indicator is reset.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        lstData.clear();
                        lstData.addAll(jGet.introducers);
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                        lstData.addAll(jGet.introducers);
                    }
                    // The list view is given the size of the returned page, not of the whole list.
                    alv_data.setResultSize(jGet.introducers.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(PaymentfromActivity.this, DDZResponseUtils.GetReCode(jGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend JasonSend = new OnlyUserIdCodeOrIdSend();
        JasonSend.userId = ddzCache.getAccountEncryId();
        JasonSend.id = id;

        String s = JasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/paymentfrom/paydel", s, new IGetJason() {
            @Override
            public void onSuccess(String retStr) {
                BaseGet bg = new Gson().fromJson(retStr, BaseGet.class);
                if (bg.rc == 0) {
                    Toast.makeText(PaymentfromActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // After a successful delete, the first page is reloaded so the removed row no
                    // longer shows.
                    getDataList(0);
                } else {
                    Toast.makeText(PaymentfromActivity.this, DDZResponseUtils.GetReCode(bg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the add/edit screen returned RESULT_OK for the REFRESH request code.
        // Any other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH) {
                loadInfo();
            }
        }
    }
}
