/*
 * Shows a customer's quotes as a read-only list. onCreate takes the customer id from the arguments
 * and fixes the status at 4. onCreateView wires the adapter, and each onResume fetches
 * /solution/get and turns every entry of the reply's quotes list into a file row. No edit popup
 * and no delete or edit listener is set up here.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.SolutionGet;
import com.landavel.bts_sjb.business.jasondata.SolutionGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.adapter.CustomerFileEditAndRemarkAdapter;
import com.landavel.bts_sjb.ui.form.CustomerFolderRemarkListGet;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：客户报价单列表
 */
@ContentView(R.layout.fragment_customer_solution)
public class CustomerQuoteFragment extends DDZFragment {
    Long customId;
    /**
     * Root view cached so repeated onCreateView calls reuse one inflated layout.
     */
    private View mView;
    private int status;
    private CustomerFileEditAndRemarkAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; it is cleared and refilled, never
     * reassigned.
     */
    ArrayList<CustomerFolderRemarkListGet.File> lstFile = new ArrayList<>();
    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // A reused view may still be attached to a previous container and must be detached before
        // it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        initView();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSolutionGet();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        // Status is not read from the arguments; it is always 4 for this list.
        status = 4;
    }

    private void initView() {
        // This list passes the constant 6, where the price and solution lists pass 5.
        adapter = new CustomerFileEditAndRemarkAdapter(getActivity(), lstFile, com.landavel.bts_sjb.R.layout.item_file_edit_and_remark_manage, status, 6);
        rsv_file.setAdapter(adapter);
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 0, 0));
    }

    /**
     * 获取客户资料
     */
    private void getSolutionGet() {
        SolutionGetSend send = new SolutionGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/get", data, new IGetJason() {
            @Override
            public void onSuccess(final String rsp) {
                // Skip the reply if the fragment has been detached in the meantime.
                if (getActivity() == null) {
                    return;
                }
                SolutionGet get = new Gson().fromJson(rsp, SolutionGet.class);
                if (get.rc == 0) {
                    // Cleared before the loop, so an empty quotes list leaves an empty view.
                    lstFile.clear();
                    SolutionGet.Quote quote;
                    for (int i = 0; i < get.quotes.size(); i++) {
                        quote = get.quotes.get(i);
                        // Only the id and URL are copied from a quote; name and remarks stay unset
                        // on the built row.
                        CustomerFolderRemarkListGet.File file = new CustomerFolderRemarkListGet.File();
                        file.id = quote.id;
                        file.url = quote.url;
                        // Every quote gets the same fixed extension and therefore the same icon
                        // from DDZTypes.getExtIc.
                        file.ext = "ksbj";
                        file.src = DDZTypes.getExtIc(file.ext);
                        lstFile.add(file);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
