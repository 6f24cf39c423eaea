/*
 * Shows one customer's ratings and complaints on a detail screen. onCreate reads the customer id
 * from the arguments. The first onCreateView inflates the layout and builds the star grid adapter
 * over lstRated. Every onCreateView then calls loadInfo, which sends two separate requests. The
 * rating reply refills lstRated and sets the remark text, and the complaint reply rebuilds the
 * rows inside ll_complaindetail.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ComplainGetlist;
import com.landavel.bts_sjb.business.jasondata.ComplainGetlistSend;
import com.landavel.bts_sjb.business.jasondata.RatedGet;
import com.landavel.bts_sjb.business.jasondata.RatedGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.widget.ListLineComplain;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_evaluate)
public class CustomerDetailEvaluateFragment extends DDZFragment {

    private View mView;
    Long customId;
    @ViewInject(R.id.tv_evatime) TextView tv_evatime;
    @ViewInject(R.id.gv_evas) GridViewNoScroll gv_evas;
    ArrayList<RatedGet.Rated> lstRated;
    CommonATAAdapter<RatedGet.Rated> ratedCommonATAAdapter;
    @ViewInject(R.id.tv_remark) TextView tv_remark;
    @ViewInject(R.id.ll_complaindetail) LinearLayout ll_complaindetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreateView");
        // The view is inflated and injected only on the first call. Later calls reuse mView, so
        // loadView builds the list and adapter once per fragment instance.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            Log.i("DDZTAG", "CustomerDetailPaymentFragment");
            loadView();
        }
        // A reused view may still be attached to the container from the previous pass. It is
        // detached here because a view that already has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // This runs on every call, not only the first, so ratings and complaints are fetched again
        // each time the view is handed back.
        loadInfo();
        return mView;
    }

    private void loadView(){
        lstRated = new ArrayList<>();
        // Rows are drawn from lstRated, so later updates change this same list object and then
        // notify the adapter.
        ratedCommonATAAdapter = new CommonATAAdapter<RatedGet.Rated>(getActivity(),lstRated, R.layout.view_grid_eva) {
            @Override
            public void convert(ViewATAHolder holder, RatedGet.Rated m, int pos) {
                holder.setText(R.id.tv_title, m.typeName + ":");
                // All five stars are painted gray first, then each star whose index is at most
                // m.star turns red, so a row's look depends only on its star value. For example,
                // star 3 gives stars 1 to 3 red and stars 4 and 5 gray. A value of 0 or less
                // leaves all five gray, and 5 or more makes all five red.
                holder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_gray);
                holder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_gray);
                holder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_gray);
                holder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_gray);
                holder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_gray);
                if (m.star > 4) {
                    holder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_red);
                }
                if (m.star > 3) {
                    holder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_red);
                }
                if (m.star > 2) {
                    holder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_red);
                }
                if (m.star > 1) {
                    holder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_red);
                }
                if (m.star > 0) {
                    holder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_red);
                }
            }
        };
        gv_evas.setAdapter(ratedCommonATAAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // customId is read before super.onCreate, so it is set before onCreateView calls loadInfo.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent(){
        Bundle bundle = getArguments();
        // getLong returns 0 when the key is absent, and loadInfo then skips both requests.
        customId = bundle.getLong("CUSTOM_ID");
    }

    private void loadInfo(){
        // Load ratings and complaints only for a known customer
        if(customId != null && !customId.equals(0L)){
            getRatedGet();
            getComplainGetlist();
        }
    }

    private void getRatedGet(){
        final RatedGetSend ratedGetSend = new RatedGetSend();
        // The request pairs the encrypted account id from the cache with the customer id.
        ratedGetSend.userId = ddzCache.getAccountEncryId();
        ratedGetSend.custId = customId;
        String sendjason = ratedGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/rated/get",sendjason, new IGetJason() {
            @Override
            public void onSuccess(String responseString) {
                RatedGet ratedGet = new Gson().fromJson(responseString, RatedGet.class);
                // Only rc 0 is handled. Any other code leaves the grid and the remark unchanged.
                if(ratedGet.rc ==0){
                    // The list is cleared before adding, so a repeated fetch replaces the ratings
                    // instead of appending them. It is refilled in place, keeping the instance
                    // handed to the adapter in loadView.
                    lstRated.clear();
                    lstRated.addAll(ratedGet.rateds);
                    ratedCommonATAAdapter.notifyDataSetChanged();

                    tv_remark.setText(ratedGet.remark);
                }
            }
        });
    }

    private void getComplainGetlist(){
        final ComplainGetlistSend complainGetlistSend = new ComplainGetlistSend();
        complainGetlistSend.userId = ddzCache.getAccountEncryId();
        complainGetlistSend.custId = customId;
        String sendjason = complainGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/complain/getlist",sendjason, new IGetJason() {
            @Override
            public void onSuccess(String responseString) {
                ComplainGetlist complainGetlist = new Gson().fromJson(responseString, ComplainGetlist.class);
                if(complainGetlist.rc ==0){
                    // Existing rows are removed first because loadInfo runs on every onCreateView.
                    // Without this, each return to the view would add a second copy of the
                    // complaints.
                    ll_complaindetail.removeAllViews();
                    for (ComplainGetlist.Complain complain:complainGetlist.complains) {
                        ListLineComplain listLineComplain = new ListLineComplain(getActivity());
                        listLineComplain.refreshItem(complain);
                        ll_complaindetail.addView(listLineComplain);
                    }
                }
            }
        });
    }
}
