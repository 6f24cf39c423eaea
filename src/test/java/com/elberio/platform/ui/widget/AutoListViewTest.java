/*
 * Drives the list's pull-to-refresh and load-more through simulated touches and scroll events.
 * setUp attaches the list with counting listeners and lets the main looper run layout. pull sends
 * a down, a move and an up at a given distance. showPage appends rows, reports the page size,
 * scrolls to the end and reports an idle scroll state, which is what starts a load.
 */
package com.elberio.platform.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {

    private AutoListView list;
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new AutoListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        list.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loads++;
            }
        });
        activity.setContentView(list);
        // Layout must run before any touches, because header height and visible positions come
        // from it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }

    @Test
    public void onlyAPullPastTheHeaderRefreshes() {
        // A 10 px pull stays below the refresh threshold, while the 400 px pull that follows
        // exceeds it.
        pull(10);
        assertEquals(0, refreshes);
        pull(400);
        assertEquals(1, refreshes);
        // Ends the refreshing state before the next pull is expected to refresh again.
        list.onRefreshComplete();
        pull(400);
        assertEquals(2, refreshes);
    }

    private void showPage(int size) {
        for (int i = 0; i < size; i++) {
            rows.add("row " + rows.size());
        }
        adapter.notifyDataSetChanged();
        // The size is reported before scrolling, so the list knows whether more pages exist when
        // it reaches the end.
        list.setResultSize(size);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollListBy(10000);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void stoppingAtTheBottomLoadsUntilAShortPage() {
        showPage(10);
        // A page of 10 counts as full, so reaching the bottom asks for more.
        assertEquals(1, loads);
        // 加载中不再重复加载
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads);

        list.onLoadComplete();
        showPage(3);
        // After the load completes, a 3-row page is taken as the last one, and reaching the bottom
        // asks for nothing.
        assertEquals(1, loads);
    }
}
