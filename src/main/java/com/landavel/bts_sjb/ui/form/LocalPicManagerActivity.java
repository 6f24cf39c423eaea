/*
 * Lists each subdirectory of the app's external storage root as an album, labelled with its name
 * and entry count, and creates new album directories from the title-bar button. Tapping an album
 * opens LocalPicSelectActivity for a result when a PIC_FROM extra is present, and passes any
 * returned selection straight back to its own caller. Without PIC_FROM it opens
 * LocalPicOperateActivity instead. albums and rows are parallel lists kept in the same order, and
 * both are rebuilt on every onResume so changes made in child screens show up.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工地相册：手机存储 landavel 目录下每个子目录是一个相册，可新建；
 * 从附件选择进来（PIC_FROM）时，选相册里的图片带回给附件选择
 */
public class LocalPicManagerActivity extends DDZTitleActivity {
    /**
     * Request code matched in onActivityResult so that only the picker's result is relayed.
     */
    private static final int REQUEST_SELECT = 100;

    @ViewInject(R.id.lv_album)
    ListView lv_album;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Raw directory names, sent as GALLERY_FILENAME; index i here is the same album as rows index
     * i and adapter position i.
     */
    ArrayList<String> albums = new ArrayList<>();
    ArrayList<String> rows = new ArrayList<>();
    /**
     * Backed directly by rows, so refilling rows followed by notifyDataSetChanged redraws the
     * list.
     */
    ArrayAdapter<String> adapter;
    /**
     * Non-null only when the caller asked to pick pictures; it selects between pick mode and
     * browse mode.
     */
    private String picFrom;

    /**
     * Shared with LocalPicSelectActivity so both screens resolve album names against the same root
     * directory.
     */
    static File getRootDir() {
        return new File(Environment.getExternalStorageDirectory() + LocalPicOperateActivity.APP_SD_ROOT_DIR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pic_manager);
        x.view().inject(this);
        picFrom = getIntent().getStringExtra("PIC_FROM");
        setTitleBarText("工地相册");
        setTitleBarRightText("新建", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // A new EditText is built for each dialog and is final so the OK listener can read
                // it.
                final EditText et_name = new EditText(LocalPicManagerActivity.this);
                et_name.setHint("相册名称，如客户名称");
                new AlertDialog.Builder(LocalPicManagerActivity.this).setTitle("新建相册").setView(et_name)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is trimmed here, so "  A  " is created as "A"; all
                                // other checks happen in createAlbum.
                                createAlbum(et_name.getText().toString().trim());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv_album.setAdapter(adapter);
        lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pick mode forwards PIC_FROM so the next screen shows a send button instead of a
                // delete button.
                if (picFrom != null) {
                    Intent intent = new Intent(LocalPicManagerActivity.this, LocalPicSelectActivity.class);
                    intent.putExtra("GALLERY_FILENAME", albums.get(position));
                    intent.putExtra("PIC_FROM", picFrom);
                    startActivityForResult(intent, REQUEST_SELECT);
                } else {
                    Intent intent = new Intent(LocalPicManagerActivity.this, LocalPicOperateActivity.class);
                    intent.putExtra("GALLERY_FILENAME", albums.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps counts correct after pictures are deleted or added in a
        // child screen.
        refreshAlbums();
    }

    /**
     * 拍照、录像的临时目录（Cache、CacheVideo）不算相册
     */
    private void refreshAlbums() {
        // Both lists are cleared together so they stay aligned index for index.
        albums.clear();
        rows.clear();
        // listFiles returns null when the root is missing or cannot be read; the album list then
        // stays empty and the empty hint is shown.
        File[] dirs = getRootDir().listFiles();
        if (dirs != null) {
            // File sorts by path name, so albums appear in alphabetical order of their names.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // Plain files are skipped, and so is any directory whose name starts with Cache,
                // such as the capture folders Cache and CacheVideo.
                if (dir.isDirectory() && !dir.getName().startsWith("Cache")) {
                    String[] files = dir.list();
                    albums.add(dir.getName());
                    // The count covers every entry in the directory, not just images; for example,
                    // 3 jpg files plus 1 mp4 shows as "name（4）".
                    rows.add(dir.getName() + "（" + (files == null ? 0 : files.length) + "）");
                }
            }
        }
        // The empty hint is driven by albums, not rows, but both always have the same size.
        tv_empty.setVisibility(albums.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks run in order: empty name, unusable name, existing entry, failed creation. Each one
     * stops with a toast, and the list is refreshed only after a directory is actually made.
     */
    private void createAlbum(String name) {
        if (name.length() == 0) {
            ToastUtils.makeText(this, "请输入相册名称");
            return;
        }
        // A slash would create a nested path, and a Cache prefix would create an album that
        // refreshAlbums hides.
        if (name.contains("/") || name.startsWith("Cache")) {
            ToastUtils.makeText(this, "相册名称不可用");
            return;
        }
        File dir = new File(getRootDir(), name);
        // This also rejects a name taken by a plain file, not only by an existing album.
        if (dir.exists()) {
            ToastUtils.makeText(this, "相册已存在");
            return;
        }
        // mkdirs also creates the root directory if it does not exist yet.
        if (!dir.mkdirs()) {
            ToastUtils.makeText(this, "无法新建相册");
            return;
        }
        refreshAlbums();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选好的图片原样带回给附件选择
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
            // data carries the select_result list from LocalPicSelectActivity; this screen closes
            // so the caller receives the pick directly. A cancelled pick leaves the album list
            // open.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
