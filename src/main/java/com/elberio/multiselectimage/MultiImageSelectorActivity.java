/*
 * Shows every image from the device's external media store in a grid, newest first, with an
 * optional camera cell at position 0. Tapping an image toggles it in the shared selected list,
 * which both the cell tint and the done button label read from, so each change is followed by
 * notifyDataSetChanged and refreshDone. The done button returns the list as it stands, while
 * taking a photo adds the new picture and returns at once. maxCount from the intent bounds the
 * list: 0 or less means unlimited, and 1 means a new tap replaces the old pick.
 */
package com.elberio.multiselectimage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elberio.platform.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择页：列出设备相册（MediaStore）中的图片，首格可拍照，点图片选中/取消，
 * 点完成把选中路径以 select_result 返回
 */
public class MultiImageSelectorActivity extends Activity {

    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_MAX_COUNT = "max_select_count";
    static final String EXTRA_ORIGIN = "default_list";
    /**
     * Used both as the permission request code and as the camera activity request code.
     */
    private static final int REQUEST_CAMERA = 100;

    private boolean showCamera;
    private int maxCount;
    /**
     * Filled once in onCreate; the adapter indexes into this list, offset by one when the camera
     * cell is shown.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Replaced by a copy of the origin list, so edits here never change the list the caller passed
     * in.
     */
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * Content Uri of the empty media store row the camera writes into; onActivityResult later
     * reads its path or deletes it.
     */
    private Uri cameraUri;
    private Button btn_image_done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ata_activity_image_selector);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // Defaults to 0, meaning no limit, when the launcher did not set it.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_ORIGIN);
        if (origin != null) {
            selected = new ArrayList<>(origin);
        }
        // Runs before the adapter is attached, so the first layout already sees the full list.
        loadImages();

        btn_image_done = (Button) findViewById(R.id.btn_image_done);
        btn_image_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        GridView gv_images = (GridView) findViewById(R.id.gv_images);
        adapter = new ImageAdapter();
        gv_images.setAdapter(adapter);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    // getItem already skips the camera cell, so position 1 maps to images[0] when
                    // the camera is shown.
                    toggle((String) adapter.getItem(position));
                }
            }
        });
        // Must come after btn_image_done is assigned. It sets the first label, for example
        // done(2/9) when two origin paths were passed with a limit of 9.
        refreshDone();
    }

    /**
     * 从相册取图片路径，新的在前
     */
    private void loadImages() {
        // Reads only the DATA column, which holds the file path; sorting by DATE_ADDED descending
        // puts the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with a null path or a missing file are dropped, so the grid and Glide only get
            // files that exist.
            if (path != null && new File(path).exists()) {
                images.add(path);
            }
        }
        cursor.close();
    }

    private void toggle(String path) {
        // 已选的再点一次取消；单选时换成新点的
        if (!selected.remove(path)) {
            // With limit 1 the previous pick is cleared first, so a new tap replaces it. With
            // limit 3 and three already selected, the tap is ignored and nothing changes.
            if (maxCount == 1) {
                selected.clear();
            }
            if (maxCount <= 0 || selected.size() < maxCount) {
                selected.add(path);
            }
        }
        // Redraws the grid so the cell tints match the updated list.
        adapter.notifyDataSetChanged();
        refreshDone();
    }

    private void refreshDone() {
        String done = getString(R.string.ata_image_done);
        // Shows count and limit when there is a limit, for example done(2/9), and only the count,
        // for example done(2), when unlimited.
        btn_image_done.setText(maxCount > 0 ? done + "(" + selected.size() + "/" + maxCount + ")" : done + "(" + selected.size() + ")");
    }

    /**
     * 拍照存入相册，拍好后连同已选的一起返回；没有相机和存储权限时先申请，授权后再点拍照
     */
    private void openCamera() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If either permission is missing, both are requested together and nothing is launched
        // this time.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA);
                return;
            }
        }
        // Inserts an empty image row first, so the camera app gets a target Uri and the photo ends
        // up in the media store.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing is launched if the insert returned no Uri or if no app can handle the capture
        // intent.
        if (cameraUri == null || intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, and results that arrive when no capture Uri was prepared.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        // On cancel the placeholder row is deleted, so no empty entry remains in the media store.
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        // Turns the Uri back into a file path, so the result holds paths in the same form as the
        // grid.
        Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                // Same limit rules as toggle: single mode replaces the old pick, and a full list
                // drops the new photo.
                if (maxCount == 1) {
                    selected.clear();
                }
                if (maxCount <= 0 || selected.size() < maxCount) {
                    selected.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        // Returns right after a capture. If the path could not be read, the previous selection is
        // returned unchanged.
        finishWith(selected);
    }

    /**
     * Always reports RESULT_OK, even when the list is empty.
     */
    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 方格：拍照格或一张图片，选中的图片蒙上半透明主题色
     */
    private class ImageAdapter extends BaseAdapter {

        /**
         * Row height of every cell is a third of the screen width; for example, a screen 1080 px
         * wide gives 360 px.
         */
        private final int side = getResources().getDisplayMetrics().widthPixels / 3;

        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the camera cell. Image positions shift by one, so with the camera
            // shown, position 3 gives images[2].
            return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled views of the right class, because the casts below rely
            // on it: the camera cell is a TextView and image cells are ImageViews.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(MultiImageSelectorActivity.this);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.DKGRAY);
                tv.setTextColor(Color.WHITE);
                tv.setText(R.string.ata_image_camera);
                return tv;
            }
            ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(MultiImageSelectorActivity.this);
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = (String) getItem(position);
            // Glide loads the image in the background into this view; a recycled view is simply
            // given the new file.
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into(iv);
            // Selected images get a color filter. It is cleared otherwise, because the view may be
            // recycled from a cell that was selected.
            if (selected.contains(path)) {
                iv.setColorFilter(0x881E88E5);
            } else {
                iv.clearColorFilter();
            }
            return iv;
        }
    }
}
