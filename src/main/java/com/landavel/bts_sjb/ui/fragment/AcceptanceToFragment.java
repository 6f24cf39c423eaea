package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AcceptanceTodolist;
import com.landavel.bts_sjb.business.jasondata.AcceptanceTodolistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZImageResourceIndexer;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AcceptanceDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_toacceptance)
public class AcceptanceToFragment extends DDZFragment {
    /**
     * Inflated once and reused, being detached from any old parent on each onCreateView.
     */
    private View mView;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;

    /**
     * Built once in loadView over lstCustomer, with one row per customer.
     */
    CommonATAAdapter<AcceptanceTodolist.Customer> customerCommonATAAdapter;
    /**
     * Changed only through clear and addAll, never reassigned, because the adapter was built over
     * this instance.
     */
    ArrayList<AcceptanceTodolist.Customer> lstCustomer;
    /**
     * Read from the "TYPE" argument, default 0; it is sent with every request, and with value 1
     * each row also shows the stage name.
     */
    private int type = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // The arguments and the adapter are set up only when the view is first inflated.
            loadIntent();
            loadView();
        }
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        // Listeners are set on every onCreateView; the first data load comes from onResume, not
        // from here.
        loadEvent();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so the first page is fetched again, for example
        // when the detail activity is closed.
        loadInfo();
    }

    private void loadIntent() {
        type = getArguments().getInt("TYPE", 0);
    }

    private void loadView() {
        lstCustomer = new ArrayList<>();
        customerCommonATAAdapter = new CommonATAAdapter<AcceptanceTodolist.Customer>(getActivity(), lstCustomer, R.layout.view_listline_acceptance_customer) {
            @Override
            public void convert(ViewATAHolder holder, AcceptanceTodolist.Customer customer, int position) {
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(customer.custType));
                holder.setText(R.id.tv_name, customer.custName);
                holder.setText(R.id.tv_address, customer.addr);
                // addTime is passed to Date(long) as milliseconds since the epoch and is shown as
                // "yyyy-MM-dd".
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd"));
                // Only type 1 writes the stage text; for other types convert leaves tv_step_name
                // unchanged.
                if (type == 1) {
                    holder.setText(R.id.tv_step_name, "阶段完工:" + customer.stepName);
                }
            }
        };
        alv_customers.setAdapter(customerCommonATAAdapter);
    }

    private void loadInfo() {
        getAcceptanceTodolistSend(0);
    }

    private void loadEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAcceptanceTodolistSend(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing without effect; a search runs only on submit or
                // close.
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getAcceptanceTodolistSend(0);
                return true;
            }
        });
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAcceptanceTodolistSend(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAcceptanceTodolistSend(0);
            }
        });
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked comes from DDZFragment and is set to false once an activity starts, so
                // further taps do nothing while it stays false.
                if (isClicked) {
                    if (position != 0) {// position 0 is the AutoListView header
                        // The adapter rows start at position 1, so position 3 maps to lstCustomer
                        // index 2.
                        AcceptanceTodolist.Customer customer = lstCustomer.get(position - 1);
                        Intent intent = new Intent(getActivity(), AcceptanceDetailActivity.class);
                        // The customer id, status, plan detail id and project type go to the
                        // detail screen as extras.
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        intent.putExtra("ACCEPTANCE_STATUS", customer.status);
                        intent.putExtra("INSPECTION_ID", customer.planDetailId);
                        intent.putExtra("PRJTYPE",customer.prjType);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }

    private void getAcceptanceTodolistSend(final int what) {
        Log.i("DDZTAG", "AcceptanceTodolistSend " + what);
        int start = 0;
        if (what == 1) {
            // Load-more continues from the rows already held, so with 20 loaded the request asks
            // for start 20 and count 10.
            start = lstCustomer.size();
        }
        AcceptanceTodolistSend send = new AcceptanceTodolistSend();
        send.userId = ddzCache.getAccountEncryId();
        // The current search text goes with every request, so paging and refresh keep the active
        // filter.
        send.key = sav_search.getSearchviewText();
        send.type = type;
        send.start = start;
        send.count = 10;
        String strData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/acceptance/todolist", strData, new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        AcceptanceTodolist acceptanceTodolist = new Gson().fromJson(jason, AcceptanceTodolist.class);
                        if (acceptanceTodolist.rc == 0) {
                            // The matching complete call ends the pull-to-refresh or load-more
                            // indicator; on a non-zero rc it is called in the else branch.
                            switch (what) {
                                case 0:
                                    // A refresh ends the pull-to-refresh indicator and replaces
                                    // the whole list with the new first page.
                                    alv_customers.onRefreshComplete();
                                    lstCustomer.clear();
                                    lstCustomer.addAll(acceptanceTodolist.customers);
                                    break;
                                case 1:
                                    // Load-more ends its indicator and appends the page after the
                                    // rows already held.
                                    alv_customers.onLoadComplete();
                                    lstCustomer.addAll(acceptanceTodolist.customers);
                                    break;
                            }
                            // Passes the size of this page only, not the total held in
                            // lstCustomer.
                            alv_customers.setResultSize(acceptanceTodolist.customers.size());
                            customerCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            // A failed reply still ends whichever indicator the request started,
                            // and the list is left unchanged.
                            if (what == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (what == 1) {
                                alv_customers.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(acceptanceTodolist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
