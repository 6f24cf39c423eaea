/*
 * Lists knowledge-base courses from the enterprise server with keyword search, pull-to-refresh and
 * load-more, and reports each course that is opened. getList fetches /knowledge/getlist ten rows
 * at a time, sets each attachment's icon from its extension, then either replaces or extends the
 * shared list the adapter shows. The adapter's onDetail callback leads to addReadNum, which posts
 * /knowledge/read and bumps the local view count only after the server accepts it.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.KnowledgeCourse;
import com.landavel.bts_sjb.business.jasondata.KnowledgeCourseGet;
import com.landavel.bts_sjb.business.jasondata.KnowledgeListSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.KnowledgeCourseListAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 知识库：公司发布的资料、课程（图片、视频、音频、文件），按关键字查；打开一条时记一次观看
 */
public class KnowledgeBaseActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.rsv_list)
    RecycleSwipeView rsv_list;

    /**
     * Backing list of the adapter; it is refilled in place so the adapter keeps the same object.
     */
    ArrayList<KnowledgeCourse> list = new ArrayList<>();
    KnowledgeCourseListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        x.view().inject(this);
        setTitleBarText("知识库");
        adapter = new KnowledgeCourseListAdapter(this, list, R.layout.item_knowledge_course, true);
        adapter.setOnEventListener(new KnowledgeCourseListAdapter.onEventListener() {
            @Override
            public void onDetail(KnowledgeCourse item) {
                addReadNum(item);
            }
        });
        rsv_list.setAdapter(adapter);
        rsv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        rsv_list.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        getList(0);
    }

    /**
     * A what of 0 starts over from the first row and replaces the list; a what of 1 appends the
     * next ten rows.
     */
    private void getList(final int what) {
        KnowledgeListSend send = new KnowledgeListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = sav_search.getSearchviewText();
        // E.g. with 30 rows shown, scrolling to the bottom asks for start 30.
        send.start = what == 1 ? list.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/knowledge/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                KnowledgeCourseGet result = new Gson().fromJson(json, KnowledgeCourseGet.class);
                if (result.rc == 0) {
                    // 附件按后缀取图标，图片、视频为 0
                    for (KnowledgeCourse course : result.courses) {
                        // src is overwritten on every row, whatever the server sent in it.
                        course.file.src = DDZTypes.getExtIc(course.file.ext);
                    }
                    // A search or refresh replaces the rows; a load-more keeps the existing ones.
                    if (what == 0) {
                        list.clear();
                    }
                    list.addAll(result.courses);
                    rsv_list.setResultSize(result.courses.size());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(KnowledgeBaseActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    //观看人数加一
    private void addReadNum(final KnowledgeCourse item) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = item.id;
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/knowledge/read", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // A failure is silent here: no toast is shown and the count stays unchanged.
                if (new Gson().fromJson(json, BaseGet.class).rc == 0) {
                    // Only the local copy changes, e.g. num 5 shows as 6 until the next reload
                    // brings the server's value.
                    item.num++;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
