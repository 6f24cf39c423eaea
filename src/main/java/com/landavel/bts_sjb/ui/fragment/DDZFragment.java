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
     * Cleared by subclasses before starting a screen to ignore repeat taps; set back to true in
     * onPause, as in DDZTitleActivity.
     */
    public boolean isClicked = true;
    protected DDZCache ddzCache;
    protected DDZApplication ddzApplication;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreate, so subclasses may use the cache from onCreate on.
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzCache = ddzApplication.getDdzCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        isClicked = true;
    }
}
