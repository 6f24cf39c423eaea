/*
 * Checks that MainTabItemAdapter switches fragments in a container when a tab in MainTabView is
 * tapped. The layout is built by hand: a container with id android.R.id.custom, the tab view, and
 * the first fragment already added. Tapping the third tab must add and show its fragment and hide
 * the first. That fragment must become the adapter's current fragment, and the selected state must
 * move to the tapped tab.
 */
package com.landavel.bts_sjb.ui.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.widget.MainTabView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabItemAdapterTest {

    @Test
    public void tappingATabShowsItsFragmentAndHidesTheOthers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        // Any id works as long as the same one is used for the first transaction and the adapter.
        content.setId(android.R.id.custom);
        MainTabView tabs = new MainTabView(activity);
        root.addView(content);
        root.addView(tabs);
        activity.setContentView(root);

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            fragments.add(new Fragment());
        }
        // commitNow adds the first fragment at once, so it is in place before the adapter is
        // built.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragments.get(0)).commitNow();
        MainTabItemAdapter adapter = new MainTabItemAdapter(activity, fragments, android.R.id.custom, tabs);

        // The row's children are taken in order as tabs 0, 1 and 2, matching the fragment list.
        ViewGroup tabRow = tabs.findViewById(R.id.ll_main_tabs);
        tabRow.getChildAt(2).performClick();
        // Fragment transactions from the click may be posted to the main looper, so it is idled
        // before checking.
        ShadowLooper.idleMainLooper();

        assertTrue(fragments.get(2).isAdded());
        assertFalse(fragments.get(2).isHidden());
        assertTrue(fragments.get(0).isHidden());
        assertSame(fragments.get(2), adapter.getCurrentFragment());
        assertTrue(tabRow.getChildAt(2).isSelected());
        assertFalse(tabRow.getChildAt(0).isSelected());
    }
}
