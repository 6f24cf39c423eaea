/*
 * First-launch guide: three coloured text pages in a ViewPager, with an enter button that appears
 * on the last page and leads to login. The pages are built in code from the parallel PAGES and
 * COLORS arrays, which must stay the same length.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.adapter.GuideAdapter;
import com.landavel.bts_sjb.ui.form.LoginActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 引导页：首次启动时由 StartActivity 显示，滑到最后一页点“立即体验”进入登录
 */
@ContentView(R.layout.fragment_guide)
public class GuideFragment extends DDZFragment {
    private static final String[] PAGES = {"客户管理", "工程与售后", "审批与报表"};
    /**
     * Indexed together with PAGES; a shorter array here would throw when the pages are built.
     */
    private static final int[] COLORS = {R.color.color_388dcd, R.color.assist_green, R.color.assist_orange};

    @ViewInject(R.id.vp_guide)
    ViewPager vp_guide;
    @ViewInject(R.id.btn_enter)
    Button btn_enter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < PAGES.length; i++) {
            TextView page = new TextView(getActivity());
            page.setGravity(Gravity.CENTER);
            page.setTextSize(28);
            page.setTextColor(getResources().getColor(R.color.white));
            page.setBackgroundColor(getResources().getColor(COLORS[i]));
            page.setText(PAGES[i]);
            pages.add(page);
        }
        vp_guide.setAdapter(new GuideAdapter(pages));
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button is visible only on the last page; with three pages that is position
                // 2.
                btn_enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        return view;
    }

    @Event(R.id.btn_enter)
    private void onClick(View v) {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // The host is finished so that Back from login does not return to the guide.
        getActivity().finish();
    }
}
