/*
 * Shows the image files of one album directory in a grid; tapping a cell toggles its absolute path
 * in the selected set. The title-bar button either returns the selected paths as select_result
 * (when PIC_FROM is present) or deletes the selected files after a confirmation dialog. pictures
 * backs the grid adapter, and selected is read during each cell bind to set the checkboxes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在工地相册 GALLERY_FILENAME 里选图片：从附件选择进来（PIC_FROM）时把选中的按 select_result 发回，
 * 否则删除选中的
 */
public class LocalPicSelectActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_pic)
    GridView gv_pic;

    ArrayList<String> pictures = new ArrayList<>();
    /**
     * Holds absolute paths: no duplicates, and iteration follows the order of first selection,
     * which becomes the order of the returned list.
     */
    LinkedHashSet<String> selected = new LinkedHashSet<>();
    CommonATAAdapter<String> adapter;
    /**
     * Resolved once in onCreate, and re-listed by refreshPictures after each deletion.
     */
    private File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pic_select);
        x.view().inject(this);
        String album = getIntent().getStringExtra("GALLERY_FILENAME");
        // A missing album name is replaced by an empty string, since constructing a File with a
        // null child name throws.
        dir = new File(LocalPicManagerActivity.getRootDir(), album == null ? "" : album);
        // Only the presence of PIC_FROM matters here; its value is not read.
        final boolean send = getIntent().getStringExtra("PIC_FROM") != null;
        setTitleBarText(album);
        setTitleBarRightText(send ? "发送" : "删除", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // An empty selection blocks both sending and deleting.
                if (selected.size() == 0) {
                    ToastUtils.makeText(LocalPicSelectActivity.this, "请先选择图片");
                } else if (send) {
                    Intent intent = new Intent();
                    // The set is copied into an ArrayList, which keeps the selection order for the
                    // caller.
                    intent.putStringArrayListExtra("select_result", new ArrayList<>(selected));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    new AlertOpeUtil(LocalPicSelectActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            for (String path : selected) {
                                // The result of delete is not checked, so a file that survives
                                // shows up again, unselected, after the refresh.
                                new File(path).delete();
                            }
                            // The selection is cleared before refreshing so no deleted path stays
                            // checked.
                            selected.clear();
                            refreshPictures();
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    }).showDialog("提示", "确认删除选中的" + selected.size() + "张图片？");
                }
            }
        });

        adapter = new CommonATAAdapter<String>(this, pictures, R.layout.item_local_pic_select) {
            @Override
            public void convert(ViewATAHolder holder, String path, int position) {
                Glide.with(LocalPicSelectActivity.this).load("file://" + path).into((ImageView) holder.getView(R.id.iv_pic));
                ((CheckBox) holder.getView(R.id.cb_select)).setChecked(selected.contains(path));
            }
        };
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // remove returns false when the path was not selected, in which case it is added:
                // first tap selects, second tap deselects.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Runs after the adapter is created, because refreshPictures notifies it.
        refreshPictures();
    }

    /**
     * Keeps only regular files with an image extension, compared in lower case so "A.JPG" counts
     * and "VID_1.mp4" does not. The result is sorted by path, and the selected set is not touched.
     */
    private void refreshPictures() {
        pictures.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                    pictures.add(file.getAbsolutePath());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
