/*
 * Shows a paged list of one customer's inspection records and opens a record's detail when it is
 * tapped. onCreate reads the customer id. The first onCreateView builds the row adapter, fetches
 * the first page and hooks up pull-to-refresh, load-more and item clicks. getInspectionGetlist
 * takes a mode: 0 replaces the list from offset 0, and 1 appends the next page of 10. The reply
 * updates lstInspection, the list's completion state and the empty-state view. Later onCreateView
 * calls reuse the view without fetching again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.InspectionGetlist;
import com.landavel.bts_sjb.business.jasondata.InspectionGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.InspectionRecordDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_inspection)
public class CustomerDetailInspectionFragment extends DDZFragment {
    private View mView;
    Long customId;
    @ViewInject(R.id.alv_inspection) AutoListView alv_inspection;
    @ViewInject(R.id.ll_noinfo) LinearLayout ll_noinfo;

    ArrayList<InspectionGetlist.Inspection> lstInspection;
    CommonATAAdapter<InspectionGetlist.Inspection> inspectionCommonATAAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building, loading and listener setup happen only on the first call. A reused view keeps
        // its rows and is only detached from its previous parent below.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            Log.i("DDZTAG", "CustomerDetailPaymentFragment");
            loadView();
            loadInfo();
            loadEvent();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // The id is set before super.onCreate, so it is ready for the first fetch in onCreateView.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent(){
        Bundle bundle = getArguments();
        // getLong yields 0 when the key is absent, and that 0 is sent as the customer id.
        customId = bundle.getLong("CUSTOM_ID");
    }

    private void loadInfo(){
        // Mode 0 fetches the first page starting at offset 0.
        getInspectionGetlist(0);
    }

    private void loadView(){
        lstInspection = new ArrayList<>();

        inspectionCommonATAAdapter = new CommonATAAdapter<InspectionGetlist.Inspection>(getActivity(), lstInspection,R.layout.view_listline_inspection_record) {
            @Override
            public void convert(ViewATAHolder holder, InspectionGetlist.Inspection m, int pos) {
                // The shown index is pos+1, so the first row carries ordinal 1, followed by the
                // type name.
                holder.setText(R.id.tv_noname, "第" + (pos+1) + "次  " + m.typeName);
                // The Date constructor reads m.time as epoch milliseconds, and only the date part
                // is shown.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(m.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_failcount, "不合格" + m.failureCount + "项");
                holder.setText(R.id.tv_xunjianyuan, "巡检员:" + m.userName);
                // The photo frame appears only when the record has images. In that case the
                // thumbnail loads from imageUrl and the image count is shown; otherwise the frame
                // is hidden.
                if(m.imageCount > 0){
                    holder.setViewVisible(R.id.fl_photo,View.VISIBLE);
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                    Glide.with(getActivity()).load(m.imageUrl).into(imageView);
                    holder.setText(R.id.tv_photonum,String.valueOf(m.imageCount));
                }
                else {
                    holder.setViewVisible(R.id.fl_photo,View.GONE);
                }

                // The rating block shows only when a rating exists. All stars are painted gray
                // first, then those up to rated.star turn red, so star 2 lights stars 1 and 2. Its
                // remark fills the text below the stars.
                if(m.rated != null){
                    holder.setViewVisible(R.id.ll_rated,View.VISIBLE);
                    holder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_gray);
                    if (m.rated.star > 4) {
                        holder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_red);
                    }
                    if (m.rated.star > 3) {
                        holder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_red);
                    }
                    if (m.rated.star > 2) {
                        holder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_red);
                    }
                    if (m.rated.star > 1) {
                        holder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_red);
                    }
                    if (m.rated.star > 0) {
                        holder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_red);
                    }
                    holder.setText(R.id.tv_ratecontent,m.rated.remark);
                }
                else {
                    holder.setViewVisible(R.id.ll_rated,View.GONE);
                }
            }
        };
        alv_inspection.setAdapter(inspectionCommonATAAdapter);
    }

    private void loadEvent(){
        alv_inspection.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the page that follows the rows already held.
                getInspectionGetlist(1);
            }
        });

        alv_inspection.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from offset 0 and replaces the list.
                getInspectionGetlist(0);
            }
        });

        alv_inspection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header
                if(position !=0){
                    Intent intnet = new Intent(getActivity(),InspectionRecordDetailActivity.class);
                    // The header shifts positions by one, so position 3 maps to
                    // lstInspection.get(2). The detail screen also receives ISCLIENTDETAILSHOW set
                    // to 2.
                    intnet.putExtra("INSPECTION_ID",lstInspection.get(position-1).id);
                    intnet.putExtra("INSPECTION_NAME",lstInspection.get(position-1).typeName);
                    intnet.putExtra("ISCLIENTDETAILSHOW", 2);
                    startActivity(intnet);
                }
            }
        });
    }

    private void getInspectionGetlist(final int what){
        // The offset follows the mode. With 23 records loaded, mode 1 requests start 23 and count
        // 10, while mode 0 requests start 0. Any other mode also leaves start at 0.
        int start = 0;
        switch (what){
            case 1 : start = lstInspection.size(); break;
            case 0 : start = 0; break;
        }

        final InspectionGetlistSend getListSend = new InspectionGetlistSend();
        getListSend.userId = ddzCache.getAccountEncryId();
        getListSend.custId = customId;
        getListSend.start = start;
        getListSend.count = 10;
        String sendjason = getListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/inspection/getlist",sendjason, new IGetJason() {
            @Override
            public void onSuccess(String responseString) {
                // The callback reads the final parameter what, so each reply knows whether it
                // answers a refresh or a load-more.
                InspectionGetlist inspectionGetlist = new Gson().fromJson(responseString, InspectionGetlist.class);
                if(inspectionGetlist.rc ==0){
                    switch (what){
                        case 0 : {
                            // Only the branch matching the request ends its spinner; a failed
                            // response calls the completion method in the else branch.
                            alv_inspection.onRefreshComplete();
                            // A refresh swaps in the new page, while a load-more appends it after
                            // the existing rows.
                            lstInspection.clear();
                            lstInspection.addAll(inspectionGetlist.inspections);
                            break;
                        }
                        case 1 : {
                            alv_inspection.onLoadComplete();
                            lstInspection.addAll(inspectionGetlist.inspections);
                            break;
                        }
                    }
                    // The list view receives the size of this page only, not the running total.
                    alv_inspection.setResultSize(inspectionGetlist.inspections.size());
                    inspectionCommonATAAdapter.notifyDataSetChanged();
                    // When a successful reply leaves no records at all, the empty-state layout
                    // takes the list's place.
                    if(lstInspection.size()==0){
                        ll_noinfo.setVisibility(View.VISIBLE);
                        alv_inspection.setVisibility(View.GONE);
                    }
                }
                else {
                    if (what == 0) {
                        alv_inspection.onRefreshComplete();
                    } else if (what == 1) {
                        alv_inspection.onLoadComplete();
                    }
                    // The list keeps its earlier rows, and a short toast built from the response
                    // code describes the failure.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(inspectionGetlist),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
