/*
 * Shows a paged, searchable list of progress-image records and opens the image audit screen for a
 * tapped record. Every load goes through getList, which posts a request to the enterprise server's
 * "/audit/getprogressimglist" endpoint and then either replaces the shared list (mode 0: first
 * load, resume, pull-to-refresh, search submit or close) or appends to it (mode 1: load more). The
 * adapter renders that same list instance, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.audit.GetProgressImgList;
import com.landavel.bts_sjb.business.jasondata.audit.GetProgressImgListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.ImageAuditActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_schedule)
public class ScheduleFragment extends DDZFragment {
    @ViewInject(R.id.lv_todispatch) AutoListView lv_todispatch;
    @ViewInject(R.id.sav_search) SearchATAView sav_search;
    @ViewInject(R.id.ll_noinfo) LinearLayout ll_noinfo;
    /**
     * Backed by list; getList changes that instance in place, so the list must never be swapped
     * for a new object or the adapter would stop seeing updates.
     */
    CommonATAAdapter<GetProgressImgList.Record> adapter;
    ArrayList<GetProgressImgList.Record> list;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance, so listeners are not
        // registered twice when the view is recreated.
        if (mView == null) {
            mView = x.view().inject(this,inflater,container);
            loadView();
            loadEvent();
        }
        // A cached view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from offset 0, so returning from the audit screen shows fresh data
        // and drops any extra pages loaded earlier.
        loadInfo();
    }

    private void loadInfo() {
        getList(0);
    }

    private void loadView() {
        list = new ArrayList<GetProgressImgList.Record>();
        adapter = new CommonATAAdapter<GetProgressImgList.Record>(getActivity(),list,R.layout.item_audit_schedule) {
            @Override
            public void convert(ViewATAHolder holder, GetProgressImgList.Record o, int position) {
                holder.setText(R.id.tv_info,o.custName + "-" + o.addr);
                holder.setText(R.id.tv_type,o.groupName);
                holder.setText(R.id.tv_num,"图片数：" + o.imagesNum);
                holder.setText(R.id.tv_step,o.stepName);
                // An isStart of 1 shows "开工" and 2 shows "完工"; any other value does not set
                // tv_status.
                if (o.isStart == 1) {
                    holder.setText(R.id.tv_status,"开工");
                }
                if (o.isStart == 2) {
                    holder.setText(R.id.tv_status,"完工");
                }
            }
        };
        lv_todispatch.setAdapter(adapter);
    }

    private void loadEvent() {
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one: position 0 is ignored, and position n maps to list
                // entry n-1.
                if (position == 0) {
                    return;
                }
                // The audit screen opens only when the inherited isClicked flag is true; all data
                // it needs travels in the intent extras.
                if (isClicked) {
                    Intent intent = new Intent(getActivity(),ImageAuditActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE",list.get(position - 1).images);
                    intent.putExtra("AFTER_MASTER_NAME",list.get(position - 1).handleUserName);
                    intent.putExtra("CUSTOM_TYPE",list.get(position - 1).groupName);
                    intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", list.get(position - 1).stepName);
                    intent.putExtra("IS_START", list.get(position - 1).isStart);
                    intent.putExtra("DEPART_ID", list.get(position - 1).detailId);
                    startActivity(intent);
                }
            }
        });
        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                getList(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getList(0);
                return false;
            }
        });
    }

    private void getList(final int what) {
        // Mode 0 always starts at offset 0; mode 1 starts at the current list size. For example,
        // with 20 records shown, load more sends start=20 with count=10, and a reply of 7 records
        // leaves 27 in the list.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        GetProgressImgListSend getProgressImgListSend = new GetProgressImgListSend();
        getProgressImgListSend.userId = ddzCache.getAccountEncryId();
        getProgressImgListSend.beginTime = 0;
        getProgressImgListSend.endTime = 0;
        getProgressImgListSend.count = 10;
        getProgressImgListSend.start = start;
        // The current search box text is sent as the key with every request, including refresh and
        // load more, so paging stays inside the active search.
        getProgressImgListSend.key = sav_search.getSearchviewText();
        String sendString = getProgressImgListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/audit/getprogressimglist", sendString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        GetProgressImgList progressImgList = new Gson().fromJson(result,GetProgressImgList.class);
                        // Only rc 0 touches the list; any other code leaves it unchanged and shows
                        // the message from DDZResponseUtils.GetReCode.
                        if (progressImgList.rc == 0) {
                            switch (what) {
                                case 0:
                                    lv_todispatch.onRefreshComplete();
                                    // A refresh clears the list before adding records, so the
                                    // first page replaces old rows instead of being appended to
                                    // them.
                                    list.clear();
                                    list.addAll(progressImgList.records);
                                    // ll_noinfo is shown only after a refresh that returns
                                    // nothing; load more never changes its visibility.
                                    if(list.size() <= 0) {
                                        ll_noinfo.setVisibility(View.VISIBLE);
                                        lv_todispatch.setEmptyView(ll_noinfo);
                                    } else {
                                        ll_noinfo.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1:
                                    lv_todispatch.onLoadComplete();
                                    list.addAll(progressImgList.records);
                                    break;
                            }
                            // The size of the page just received is passed to setResultSize,
                            // whether the call was a refresh or a load more.
                            lv_todispatch.setResultSize(progressImgList.records.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // The refresh or load indicator is closed on failure too; otherwise it
                            // would stay in progress.
                            if (what == 0) {
                                lv_todispatch.onRefreshComplete();
                            } else if (what == 1) {
                                lv_todispatch.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(progressImgList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
