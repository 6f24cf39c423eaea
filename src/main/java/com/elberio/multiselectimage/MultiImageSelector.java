/*
 * Builds the launch request for the image picker screen through a chain of setters, then start
 * packs the camera flag, a selection limit and any preselected paths into the intent and opens the
 * screen for a result. The chosen paths come back in onActivityResult under EXTRA_RESULT.
 */
package com.elberio.multiselectimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片选择器的入口：设置是否可拍照、最多张数、已选图片后启动选择页，
 * 选中的路径以 EXTRA_RESULT（ArrayList<String>）返回到 onActivityResult
 */
public class MultiImageSelector {

    /**
     * Key under which the picker screen puts the ArrayList<String> of selected paths into its
     * result intent.
     */
    public static final String EXTRA_RESULT = "select_result";

    private boolean mShowCamera = true;
    private boolean mMulti;
    private int mMaxCount;      //0为不限张数
    private ArrayList<String> mOriginData;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /**
     * The context is not used, so this is the same as create().
     */
    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    /**
     * 多选；不调用时只选一张
     */
    public MultiImageSelector multi() {
        mMulti = true;
        return this;
    }

    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return this;
    }

    /**
     * 已选的图片，打开时为选中状态
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        mOriginData = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        // Without multi() the limit sent is always 1, so count() only takes effect in multi mode:
        // multi().count(9) sends 9, count(9) alone sends 1, and multi() alone sends 0, which the
        // screen treats as no limit.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_COUNT, mMulti ? mMaxCount : 1);
        // Preselection is optional; when no list was given, the screen starts with nothing
        // selected.
        if (mOriginData != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_ORIGIN, mOriginData);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
