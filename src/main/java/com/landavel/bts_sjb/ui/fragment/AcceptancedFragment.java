/*
 * Shows a paged, searchable list of acceptance records with their status and stage, fetched from
 * "/acceptance/getlist", and opens AcceptanceDetailActivity by record id when a row is tapped.
 * Pages of 10 are requested: a call with what 0 starts at 0 and replaces lstCustomer, and a call
 * with what 1 starts at the current size and appends. The first page is loaded on every
 * onCreateView, and again on search submit and on pull-to-refresh, while the list view's load-more
 * event appends. The adapter was built over lstCustomer, so the list is only changed in place and
 * then the adapter is notified.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AcceptanceGetlist;
import com.landavel.bts_sjb.business.jasondata.AcceptanceGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZImageResourceIndexer;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.AcceptanceDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_acceptanced)
public class AcceptancedFragment extends DDZFragment {
    /**
     * Inflated once and kept; onCreateView detaches it from any old parent before returning it.
     */
    private View mView;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;

    /**
     * Created once in loadView, bound to lstCustomer, and set on alv_customers.
     */
    CommonATAAdapter<AcceptanceGetlist.Customer> customerCommonATAAdapter;
    /**
     * Changed only through clear and addAll, because the adapter was constructed over this
     * instance.
     */
    ArrayList<AcceptanceGetlist.Customer> lstCustomer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // The adapter and list are set up only on first inflation, and later calls reuse them
            // with the kept view.
            loadView();
        }
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        // Listeners are set and the first page is requested on every onCreateView, unlike a load
        // driven by onResume.
        loadEvent();
        loadInfo();
        return mView;
    }

    private void loadView() {
        lstCustomer = new ArrayList<>();
        customerCommonATAAdapter = new CommonATAAdapter<AcceptanceGetlist.Customer>(getActivity(), lstCustomer, R.layout.view_listline_acceptance_customer) {
            @Override
            public void convert(ViewATAHolder holder, AcceptanceGetlist.Customer customer, int position) {
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(customer.custType));
                holder.setText(R.id.tv_name, customer.custName);
                holder.setText(R.id.tv_address, customer.addr);
                // addTime is read as milliseconds since the epoch by Date(long) and formatted as
                // "yyyy-MM-dd".
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd"));
                // The status label and its color are both chosen by DDZTypes from the same status
                // value; the color comes back as a resource id that getColor resolves.
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setText(DDZTypes.getAcceptanceStatus(customer.status));
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(customer.status)));
                // Empty or null stage names write an empty string instead of leaving the field
                // untouched, so each row's stage text comes from its own record.
                if (!ATAStringUtils.isNullOrEmpty(customer.stepName)) {
                    holder.setText(R.id.tv_step_name, "阶段完工:" + customer.stepName);
                } else {
                    holder.setText(R.id.tv_step_name, "");
                }
            }
        };
        alv_customers.setAdapter(customerCommonATAAdapter);
    }

    private void loadInfo() {
        getAcceptanceGetlist(0);
    }

    private void loadEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAcceptanceGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false means typing alone does not search; only submit reloads.
                return false;
            }
        });
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAcceptanceGetlist(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAcceptanceGetlist(0);
            }
        });
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked comes from DDZFragment and is cleared after startActivity, so later
                // taps are ignored while it stays false.
                if (isClicked) {
                    if (position != 0) {// position 0 is the AutoListView header
                        // Adapter rows start at position 1, so position 1 maps to lstCustomer
                        // index 0.
                        AcceptanceGetlist.Customer customer = lstCustomer.get(position - 1);
                        Intent intent = new Intent(getActivity(), AcceptanceDetailActivity.class);
                        // This screen passes the record id under "ID", together with status and
                        // project type, and no customer id.
                        intent.putExtra("ID", customer.id);
                        intent.putExtra("ACCEPTANCE_STATUS", customer.status);
                        intent.putExtra("PRJTYPE",customer.prjType);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }

    private void getAcceptanceGetlist(final int what) {
        Log.i("DDZTAG", "getAcceptanceGetlist " + what);
        int start = 0;
        if (what == 1) {
            // A load-more request starts at the number of rows held, so 10 rows already loaded
            // gives start 10 and count 10.
            start = lstCustomer.size();
        }
        AcceptanceGetlistSend send = new AcceptanceGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        // The search text is sent with every request, so paging stays inside the current filter.
        send.key = sav_search.getSearchviewText();
        String strData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/acceptance/getlist", strData, new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        AcceptanceGetlist acceptanceGetlist = new Gson().fromJson(jason, AcceptanceGetlist.class);
                        // A non-zero rc completes the refresh or load indicator for that request
                        // and shows the server's message.
                        if (acceptanceGetlist.rc == 0) {
                            switch (what) {
                                case 0:
                                    // A refresh ends its indicator and replaces the whole list
                                    // with the first page.
                                    alv_customers.onRefreshComplete();
                                    lstCustomer.clear();
                                    lstCustomer.addAll(acceptanceGetlist.customers);
                                    break;
                                case 1:
                                    // Load-more ends its indicator and appends the page after the
                                    // existing rows.
                                    alv_customers.onLoadComplete();
                                    lstCustomer.addAll(acceptanceGetlist.customers);
                                    break;
                            }
                            // Given the size of this page only, not the total in lstCustomer.
                            alv_customers.setResultSize(acceptanceGetlist.customers.size());
                            customerCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (what == 1) {
                                alv_customers.onLoadComplete();
                            }
                            // The toast text is derived from the failed reply by
                            // DDZResponseUtils.GetReCode.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(acceptanceGetlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
