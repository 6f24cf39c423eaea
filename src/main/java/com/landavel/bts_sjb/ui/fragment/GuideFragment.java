package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.form.LoginActivity;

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
    private static final int[] COLORS = {R.color.color_388dcd, R.color.assist_green, R.color.assist_orange};

    @ViewInject(R.id.vp_guide)
    ViewPager vp_guide;
    @ViewInject(R.id.btn_enter)
    Button btn_enter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(getActivity());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(28);
                page.setTextColor(getResources().getColor(R.color.white));
                page.setBackgroundColor(getResources().getColor(COLORS[position]));
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                btn_enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        return view;
    }

    @Event(R.id.btn_enter)
    private void onClick(View v) {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }
}
