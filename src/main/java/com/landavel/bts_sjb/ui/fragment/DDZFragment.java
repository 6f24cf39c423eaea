/*
 * Base class for the app's fragments: it takes the application's cache when the fragment is
 * attached, and keeps the isClicked guard, which subclasses clear when they open a screen and
 * which onPause sets back.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.business.util.DDZCache;

/**
 * Fragment的基类：加载全局变量和缓存，isClicked 防止重复点击
 */
public abstract class DDZFragment extends Fragment {
    /**
     * 子类打开界面前置为 false，挡住重复点击；onPause 时恢复为 true，同 DDZTitleActivity
     */
    public boolean isClicked = true;
    /**
     * Null until onAttach has run.
     */
    protected DDZCache ddzCache;
    protected DDZApplication ddzApplication;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 在 onCreate 之前取得，子类从 onCreate 起就能用缓存
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzCache = ddzApplication.getDdzCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        isClicked = true;
    }
}
