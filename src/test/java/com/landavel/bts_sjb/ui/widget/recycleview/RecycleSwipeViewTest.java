/*
 * Tests RecycleSwipeView inside a Robolectric activity on two paths: paging through the
 * scroll-bottom listener, and pull-to-refresh. The scroll-bottom listener should fire once per
 * page, until a page shorter than 10 arrives. After a refresh, reporting a result size should stop
 * the spinner. setUp finds the view's SwipeRefreshLayout and RecyclerView, attaches a one-line
 * text adapter over items, and counts both callbacks. addPage appends rows and lays the view out
 * at 400 by 300 px, so rows exist before any scroll.
 */
package com.landavel.bts_sjb.ui.widget.recycleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecycleSwipeViewTest {

    private RecycleSwipeView view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<String> items = new ArrayList<>();
    private CommonSwipeRecycleViewAdapter<String> adapter;
    /**
     * Counts of onRefresh and scrollBottom calls, which the tests assert on.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RecycleSwipeView(activity);
        activity.setContentView(view);
        // The test relies on RecycleSwipeView putting a SwipeRefreshLayout first; any other first
        // child makes this cast throw ClassCastException.
        refreshLayout = (SwipeRefreshLayout) view.getChildAt(0);
        // SwipeRefreshLayout also holds its own spinner view, so the RecyclerView is found by type
        // rather than by index.
        for (int i = 0; i < refreshLayout.getChildCount(); i++) {
            if (refreshLayout.getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) refreshLayout.getChildAt(i);
            }
        }
        // simple_list_item_1 is a single TextView with id text1, which is why row children can be
        // cast to TextView when reading them back.
        adapter = new CommonSwipeRecycleViewAdapter<String>(activity, items, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        view.setAdapter(adapter);
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        view.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                loads++;
            }
        });
    }

    /** 加一页数据并按300像素高排版 */
    private void addPage(int size) {
        int start = items.size();
        for (int i = 0; i < size; i++) {
            items.add("item" + (start + i));
        }
        adapter.notifyDataSetChanged();
        // A fixed 400 by 300 px measure and layout makes the RecyclerView bind only the rows that
        // fit, so scrollBy has rows to scroll through and child 0 is the first visible row.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    /**
     * Rows are laid out top to bottom, so the last attached child is the lowest visible row; after
     * a long scroll that is the last item in the list.
     */
    private String lastShownText() {
        return ((TextView) recyclerView.getChildAt(recyclerView.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageUntilAShortPageArrives() {
        addPage(10);
        assertEquals("item0", ((TextView) recyclerView.getChildAt(0)).getText().toString());
        // A scroll far past the end stops at the last row, and reaching the bottom must fire
        // scrollBottom exactly once.
        recyclerView.scrollBy(0, 100000);
        assertEquals("item9", lastShownText());
        assertEquals(1, loads);
        // Moving up 50 px and back down reaches the bottom a second time; the count staying at 1
        // shows that a load in progress blocks another request.
        recyclerView.scrollBy(0, -50);
        recyclerView.scrollBy(0, 100000);
        assertEquals("no second request while the first is loading", 1, loads);

        // A result size of 10 reports a full page, which the test expects to allow the next load.
        view.setResultSize(10);
        addPage(10);
        recyclerView.scrollBy(0, 100000);
        assertEquals("item19", lastShownText());
        assertEquals(2, loads);

        // 3 results is under 10, so by the assertion below the view stops asking for more, even at
        // the bottom.
        view.setResultSize(3);
        addPage(3);
        recyclerView.scrollBy(0, 100000);
        assertEquals("item22", lastShownText());
        assertEquals("a page shorter than 10 ends loading more", 2, loads);
    }

    @Test
    public void pullingDownRefreshesAndTheResultSizeEndsTheSpinner() throws Exception {
        addPage(3);
        long t = SystemClock.uptimeMillis();
        // Every event shares time t, so they form one gesture; dragging in 20 px steps down to
        // y=900 is far enough that the layout must be refreshing afterwards, as asserted.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        for (int y = 20; y <= 900; y += 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 900, 0));
        assertTrue(refreshLayout.isRefreshing());
        // 下拉够远后，SwipeRefreshLayout在刷新圈的动画结束时回调；Robolectric不结束这种View动画，这里代它回调
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(refreshLayout)).onRefresh();

        assertEquals(1, refreshes);
        // Reporting a result size after a refresh is what the test expects to end the spinner, as
        // isRefreshing turning false shows.
        view.setResultSize(3);
        assertFalse(refreshLayout.isRefreshing());
    }
}
