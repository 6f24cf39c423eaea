/*
 * Lists inspection image batches waiting for approval, filtered by the search box and paged ten at
 * a time from /audit/getinspectionimglist. Refresh, search submit and every onResume reload the
 * first page, while loading more appends the next page at the current row count. An empty-state
 * view shows whenever the merged list is empty. Tapping a record opens ImageAuditActivity with
 * that record's images and details.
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
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.ImageAuditActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图片审批 - 巡检：巡检上传的待审图片，按客户和巡检项列出，点开逐张审核
 */
@ContentView(R.layout.fragment_audit_schedule)
public class InspectionFragment extends DDZFragment {
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    CommonATAAdapter<GetProgressImgList.Record> adapter;
    ArrayList<GetProgressImgList.Record> list = new ArrayList<>();
    /**
     * The view is kept across onCreateView calls so the setup in loadView runs only once.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume, so records approved in ImageAuditActivity drop out when the
        // user comes back.
        getList(0);
    }

    private void loadView() {
        adapter = new CommonATAAdapter<GetProgressImgList.Record>(getActivity(), list, R.layout.item_audit_schedule) {
            @Override
            public void convert(ViewATAHolder holder, GetProgressImgList.Record item, int position) {
                holder.setText(R.id.tv_info, item.custName + "-" + item.addr);
                holder.setText(R.id.tv_type, item.groupName);       //巡检类型
                holder.setText(R.id.tv_num, "图片数：" + item.imagesNum);
                holder.setText(R.id.tv_step, item.stepName);         //巡检项
                holder.setText(R.id.tv_status, "巡检");
            }
        };
        lv_todispatch.setAdapter(adapter);
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and positions after the last record are footers; both,
                // and taps while isClicked is false, are ignored.
                if (position == 0 || position > list.size() || !isClicked) {
                    return;
                }
                GetProgressImgList.Record record = list.get(position - 1);
                Intent intent = new Intent(getActivity(), ImageAuditActivity.class);
                // Images go as a parcelable list; DEPART_ID carries the record's detailId.
                intent.putParcelableArrayListExtra("PARCELABLE", record.images);
                intent.putExtra("AFTER_MASTER_NAME", record.handleUserName);
                intent.putExtra("CUSTOM_TYPE", record.groupName);
                intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", record.stepName);
                intent.putExtra("IS_START", record.isStart);
                intent.putExtra("DEPART_ID", record.detailId);
                startActivity(intent);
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
                // Returning false does not stop the refresh, which is already requested on the
                // line above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    private void getList(final int what) {
        GetProgressImgListSend send = new GetProgressImgListSend();
        send.userId = ddzCache.getAccountEncryId();
        // For example, with 10 records loaded, load more asks for start 10 and count 10; a refresh
        // always asks for start 0.
        send.start = what == 1 ? list.size() : 0;
        send.count = 10;
        send.key = sav_search.getSearchviewText();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getinspectionimglist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                GetProgressImgList result = new Gson().fromJson(json, GetProgressImgList.class);
                if (result.rc == 0) {
                    // The old rows are cleared only when a refresh succeeds; a failed call keeps
                    // the current rows.
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                        list.clear();
                    } else {
                        lv_todispatch.onLoadComplete();
                    }
                    list.addAll(result.records);
                    // The empty view depends on the merged list, so a load-more page with no rows
                    // does not hide rows already shown.
                    ll_noinfo.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    lv_todispatch.setResultSize(result.records.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the matching loading state is ended and the server message is
                    // shown; the rows are left unchanged.
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else {
                        lv_todispatch.onLoadComplete();
                    }
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
