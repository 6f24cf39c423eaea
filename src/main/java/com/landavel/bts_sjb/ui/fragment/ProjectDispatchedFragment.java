/*
 * Lists the dispatched projects for the current account, filtered by the search box text, in a
 * paged list with pull-to-refresh and load-more. From each row the user can reschedule, cancel the
 * dispatch or open a detail screen. The view, adapter and listeners are built once, on the first
 * onCreateView. Every onResume reloads the first page, so the list is current again after
 * returning from a screen it launched. getProjectDispatchedlist is the only fetch path and fills
 * lstCustomer, which the adapter reads. Search submit, search close, pull-to-refresh and a
 * successful cancel all restart from offset 0, and load-more appends. Each row nests a list of
 * groups, and each group shows manager and checker grids.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ProjectDispatchedlist;
import com.landavel.bts_sjb.business.jasondata.ProjectDispatchedlistSend;
import com.landavel.bts_sjb.business.jasondata.ResetDispatch;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.CheckerAdapter;
import com.landavel.bts_sjb.ui.adapter.ManagerAdapter;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts_sjb.ui.form.DecodeCustomerDetailActivity;
import com.landavel.bts_sjb.ui.form.ProjectDispatchNewPaiActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_dispatched)
public class ProjectDispatchedFragment extends DDZFragment {
    private View mView;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_dispatched)
    AutoListView alv_dispatched;
    ArrayList<ProjectDispatchedlist.Customer> lstCustomer;
    CommonATAAdapter<ProjectDispatchedlist.Customer> customerCommonATAAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only when the view is first inflated. Later calls reuse the same view,
        // adapter and listeners, and detach the view from its old parent so it can be attached
        // again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        // The fetch runs on every resume, not only the first, so changes made in a launched
        // activity show up on return.
        super.onResume();
        loadInfo();
    }

    private void loadView() {
        lstCustomer = new ArrayList<>();
        customerCommonATAAdapter = new CommonATAAdapter<ProjectDispatchedlist.Customer>(getActivity(), lstCustomer, R.layout.item_listline_project_dispatched) {
            @Override
            public void convert(ViewATAHolder holder, final ProjectDispatchedlist.Customer customer, int position) {
                final ProjectDispatchedlist.Customer item = customer;
                // Only rows with prjType 0 show the reschedule button and its divider. Both
                // branches set visibility because recycled row views keep the state of the row
                // they showed before.
                if (item.prjType == 0) {
                    holder.setViewVisible(R.id.ll_pai, View.VISIBLE);
                    holder.setViewVisible(R.id.view_line, View.VISIBLE);
                    holder.getView(R.id.ll_pai).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isClicked belongs to the base fragment. It is set to false after
                            // launching, so repeated taps start the activity at most once until
                            // other code sets it true again.
                            if (isClicked) {
                                Intent intent = new Intent(getActivity(), ProjectDispatchNewPaiActivity.class);
                                intent.putExtra("CUSTOM_ID", customer.custId);
                                intent.putExtra("FROM", "dis");
                                startActivity(intent);
                                isClicked = false;
                            }
                        }

                    });
                } else {
                    holder.setViewVisible(R.id.ll_pai, View.GONE);
                    holder.setViewVisible(R.id.view_line, View.GONE);
                }
                // Cancelling sends this row's custId and prjType, so the server resets the
                // dispatch of the matching project type.
                holder.getView(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelPai(item.custId, item.prjType);
                    }
                });
                holder.setText(R.id.tv_name, item.custName);
                TextView textView = (TextView) holder.getView(R.id.tv_money_status);
                // A row with an empty payment status clears whatever text a recycled view showed
                // before.
                if (item.paymentInfo != null && item.paymentInfo.length() > 0) {
                    // A status equal to 款已清 uses one colour and any other nonempty status uses
                    // another. The text is wrapped in parentheses in both cases.
                    if (item.paymentInfo.equals("款已清"))
                        textView.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    else
                        textView.setTextColor(getResources().getColor(R.color.type_yx));
                    textView.setText("(" + item.paymentInfo + ")");
                } else {
                    textView.setText("");
                }
                holder.setText(R.id.tv_address, item.addr);
                // The area value is shown with a square-metre suffix appended.
                holder.setText(R.id.tv_area, item.area + "㎡");
                holder.getView(R.id.tv_customerdetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen depends on prjType. A value of 0 opens
                        // CustomerDetailSlideActivity with CUSTOM_ID. Any other value opens
                        // DecodeCustomerDetailActivity, passing the same custId under the key
                        // DEPART_ID.
                        if (item.prjType == 0) {
                            Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                            intent.putExtra("CUSTOM_ID", item.custId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), DecodeCustomerDetailActivity.class);
                            intent.putExtra("DEPART_ID", item.custId);
                            startActivity(intent);
                        }
                    }
                });
                ListViewNoScroll lv_project = (ListViewNoScroll) holder.getView(R.id.list_data);
                // A new nested adapter is built on each bind from this row's groupNames, so the
                // inner list always matches the current row.
                lv_project.setAdapter(new CommonATAAdapter<ProjectDispatchedlist.Customer.GroupName>(getActivity(), item.groupNames, R.layout.item_manager_checker) {
                    @Override
                    public void convert(ViewATAHolder holderName, ProjectDispatchedlist.Customer.GroupName groupName, int position) {
                        holderName.setText(R.id.tv_project_name, groupName.groupName);
                        GridViewNoScroll gv_manager = (GridViewNoScroll) holderName.getView(R.id.gv_manager);
                        // Each group gets its own manager and checker grid adapters, built from
                        // that group's lists.
                        gv_manager.setAdapter(new ManagerAdapter(getActivity(), groupName.manager));
                        GridViewNoScroll gv_checker = (GridViewNoScroll) holderName.getView(R.id.gv_checker);
                        gv_checker.setAdapter(new CheckerAdapter(getActivity(), groupName.checker));
                    }
                });
            }
        };
        alv_dispatched.setAdapter(customerCommonATAAdapter);
    }

    public void loadInfo() {
        getProjectDispatchedlist(0);
    }

    private void loadEvent() {
        // Typing alone does nothing, because onQueryTextChange returns false without fetching.
        // Only submit or close triggers a fetch. Both restart from offset 0 using whatever
        // getSearchviewText returns at that moment.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                getProjectDispatchedlist(0);
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getProjectDispatchedlist(0);
                return false;
            }
        });
        alv_dispatched.setOnLoadListener(new AutoListView.OnLoadListener() {//加载
            @Override
            public void onLoad() {
                getProjectDispatchedlist(1);
            }
        });
        alv_dispatched.setOnRefreshListener(new AutoListView.OnRefreshListener() {//刷新
            @Override
            public void onRefresh() {
                getProjectDispatchedlist(0);
            }
        });
    }

    /**
     * 已派工程列表
     *
     */
    private void getProjectDispatchedlist(final int what) {//what 状态参数
        // The offset is the number of rows already held. For example, with 20 rows loaded,
        // load-more sends start 20 with count 20, while a refresh sends start 0.
        int st = 0;
        if (what == 1)
            st = lstCustomer.size();
        ProjectDispatchedlistSend send = new ProjectDispatchedlistSend();
        send.userId = ddzCache.getAccountEncryId();
        // The current search text is sent on every request, so load-more pages keep the same
        // filter as the first page.
        send.key = sav_search.getSearchviewText();
        send.start = st;
        send.count = 20;
        String JasonSend = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prj/dispatchedlist", JasonSend, new IGetJason() {
            @Override
            public void onSuccess(String Jason) {
                ProjectDispatchedlist getlist = new Gson().fromJson(Jason, ProjectDispatchedlist.class);
                if (getlist.rc == 0) {
                    ArrayList<ProjectDispatchedlist.Customer> customers = getlist.customers;
                    switch (what) {//0刷新，1加载
                        case 1:
                            alv_dispatched.onLoadComplete();
                            lstCustomer.addAll(customers);
                            break;
                        case 0:
                            alv_dispatched.onRefreshComplete();
                            // Clearing before addAll makes a refresh replace the rows rather than
                            // append duplicates.
                            lstCustomer.clear();
                            lstCustomer.addAll(customers);
                            break;
                    }
                    // As in the prepayment list, this passes the size of the page just received.
                    alv_dispatched.setResultSize(getlist.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On a nonzero rc, the loading state of the list view is completed.
                    if (what == 0) {
                        alv_dispatched.onRefreshComplete();
                    } else if (what == 1) {
                        alv_dispatched.onLoadComplete();
                    }
                    // The shown message is derived from the response code.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(getlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //撤销排程
    private void cancelPai(final long id, int prjType) {
        // The cancel request is built and sent only inside confirmClick, so nothing reaches the
        // server unless the user confirms the dialog.
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                ResetDispatch send = new ResetDispatch();
                send.userId = ddzCache.getAccountEncryId();
                send.custId = id;
                send.prjType = prjType;
                String json = send.getJsonString();
                DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prj/resetdispatch", json, new IGetJason() {
                    @Override
                    public void onSuccess(String Jason) {
                        OnlyRc rc = new Gson().fromJson(Jason, OnlyRc.class);
                        if (rc.rc == 0) {//请求成功
                            ToastUtils.makeText(getActivity(), "撤销成功");
                            // After a successful cancel, the list reloads from offset 0 so the
                            // changed row reflects the server state.
                            getProjectDispatchedlist(0);
                        } else {//请求失败
                            ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(rc));
                        }
                    }
                });
            }
        });
        // Showing the dialog is the only step taken immediately. The network call waits for
        // confirmation.
        deleteLogUtil.showDialog("确定要撤销吗？");
    }

}
