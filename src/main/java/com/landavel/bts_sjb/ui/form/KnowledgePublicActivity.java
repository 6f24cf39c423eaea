/*
 * Browses public courses from the fixed DDZConsts.KnowledgePublicUrl server, grouped by category
 * tabs. getTypes loads the categories from /course/gettypes, builds one KnowledgePublicTypeView
 * per category in ll_type and selects the first, which triggers the first course load. selectType
 * highlights a tab, stores its id in typeId and reloads. getList pages through /course/getlist for
 * that id and discards replies whose category no longer matches. typeId is shared state read by
 * every list request, and the tab views must stay in the same order as types for the index lookups
 * to hold.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.KnowledgeCourse;
import com.landavel.bts_sjb.business.jasondata.KnowledgeCourseGet;
import com.landavel.bts_sjb.business.jasondata.KnowledgeListSend;
import com.landavel.bts_sjb.business.jasondata.KnowledgeTypeGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.KnowledgeCourseListAdapter;
import com.landavel.bts_sjb.ui.widget.KnowledgePublicTypeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公开课：公开课网站（DDZConsts.KnowledgePublicUrl）上的课程，按分类页签浏览
 */
public class KnowledgePublicActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    @ViewInject(R.id.rsv_list)
    RecycleSwipeView rsv_list;

    ArrayList<KnowledgeCourse> list = new ArrayList<>();
    /**
     * Kept in the same order as the tab views in ll_type, so a tab's child index is also its index
     * here.
     */
    ArrayList<KnowledgeTypeGet.Type> types = new ArrayList<>();
    KnowledgeCourseListAdapter adapter;
    /**
     * The category the list shows; it stays 0 until a tab is selected, so a refresh before that
     * sends 0.
     */
    private long typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_public);
        x.view().inject(this);
        setTitleBarText("公开课");
        adapter = new KnowledgeCourseListAdapter(this, list, R.layout.item_knowledge_course, false);
        adapter.setOnEventListener(new KnowledgeCourseListAdapter.onEventListener() {
            @Override
            public void onDetail(KnowledgeCourse item) {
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
        // No course list is requested here; the first load comes from selectType after the
        // categories arrive.
        getTypes();
    }

    private void getTypes() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, DDZConsts.KnowledgePublicUrl, "/course/gettypes", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                KnowledgeTypeGet result = new Gson().fromJson(json, KnowledgeTypeGet.class);
                if (result.rc == 0) {
                    types.clear();
                    types.addAll(result.types);
                    // Old tabs are removed before the new ones are added, so a repeated load does
                    // not double them.
                    ll_type.removeAllViews();
                    for (int i = 0; i < types.size(); i++) {
                        KnowledgePublicTypeView typeView = new KnowledgePublicTypeView(KnowledgePublicActivity.this);
                        typeView.initTitle(types.get(i).name);
                        // Copied into a final local so each click listener keeps its own tab
                        // index.
                        final int index = i;
                        typeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectType(index);
                            }
                        });
                        ll_type.addView(typeView);
                    }
                    // With no categories, no tab is selected and the list stays empty.
                    if (types.size() > 0) {
                        selectType(0);
                    }
                } else {
                    ToastUtils.makeText(KnowledgePublicActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    private void selectType(int index) {
        // Exactly one tab ends up marked selected: the one at index, with all others cleared.
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            ((KnowledgePublicTypeView) ll_type.getChildAt(i)).selectView(i == index);
        }
        typeId = types.get(index).id;
        // A tab change always restarts from the first row.
        getList(0);
    }

    private void getList(final int what) {
        KnowledgeListSend send = new KnowledgeListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.typeId = typeId;
        // E.g. with 10 rows shown, the next page asks for start 10, count 10 within the same
        // typeId.
        send.start = what == 1 ? list.size() : 0;
        send.count = 10;
        // Snapshot of the category at send time; e.g. a request for type 3 answered after the user
        // switched to 5 fails the check 3 != 5 and is dropped.
        final long requestedType = typeId;
        DDZGetJason.getEnterpriseJasonData(this, DDZConsts.KnowledgePublicUrl, "/course/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                KnowledgeCourseGet result = new Gson().fromJson(json, KnowledgeCourseGet.class);
                // 换了分类后，旧分类晚到的结果不要
                if (requestedType != typeId) {
                    return;
                }
                if (result.rc == 0) {
                    // 附件按后缀取图标，图片、视频为 0
                    for (KnowledgeCourse course : result.courses) {
                        course.file.src = DDZTypes.getExtIc(course.file.ext);
                    }
                    // A tab change or refresh replaces the rows; a load-more appends to them.
                    if (what == 0) {
                        list.clear();
                    }
                    list.addAll(result.courses);
                    rsv_list.setResultSize(result.courses.size());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(KnowledgePublicActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
