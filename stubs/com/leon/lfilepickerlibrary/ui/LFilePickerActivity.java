// Stand-in for the LFilePicker library's picker screen: a plain list of folders and files under external storage; the checked files go back under "paths".
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Tapping a folder opens it ("../" goes up, not above the start folder), tapping a file checks or
 * unchecks it (at most the given number), the button returns the checked files' absolute paths.
 */
public class LFilePickerActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MAX_NUM = "maxNum";
    public static final String EXTRA_FILE_FILTER = "fileFilter";

    private File root;
    private File dir;
    private int maxNum;
    private List<String> extensions;
    private final ArrayList<String> checked = new ArrayList<>();
    private final List<File> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, Integer.MAX_VALUE);
        String[] filter = intent.getStringArrayExtra(EXTRA_FILE_FILTER);
        extensions = filter == null ? null : Arrays.asList(filter);
        root = Environment.getExternalStorageDirectory();
        dir = root;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        tvPath = new TextView(this);
        layout.addView(tvPath);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(shown.get(position));
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        btnOk = new Button(this);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("paths", new ArrayList<>(checked));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(btnOk);
        setContentView(layout);
        refresh();
    }

    private void onPick(File file) {
        if (file.isDirectory()) {
            dir = file;
        } else if (checked.contains(file.getAbsolutePath())) {
            checked.remove(file.getAbsolutePath());
        } else if (checked.size() >= maxNum) {
            Toast.makeText(this, "最多可选择" + maxNum + "个文件", Toast.LENGTH_SHORT).show();
        } else {
            checked.add(file.getAbsolutePath());
        }
        refresh();
    }

    private void refresh() {
        shown.clear();
        List<File> dirs = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (accepts(f)) {
                    files.add(f);
                }
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(files, byName);
        boolean up = !dir.equals(root) && dir.getParentFile() != null;
        if (up) {
            shown.add(dir.getParentFile());
        }
        shown.addAll(dirs);
        shown.addAll(files);
        List<String> rows = new ArrayList<>();
        for (File f : shown) {
            if (up && rows.isEmpty()) {
                rows.add("../");
            } else if (f.isDirectory()) {
                rows.add(f.getName() + "/");
            } else {
                rows.add((checked.contains(f.getAbsolutePath()) ? "√ " : "") + f.getName());
            }
        }
        adapter.clear();
        adapter.addAll(rows);
        tvPath.setText(dir.getAbsolutePath());
        btnOk.setText("确定(" + checked.size() + ")");
    }

    private boolean accepts(File file) {
        if (extensions == null) {
            return true;
        }
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return name.contains(".") && extensions.contains(ext);
    }
}
