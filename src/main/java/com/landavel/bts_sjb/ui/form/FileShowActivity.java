/*
 * Sets the file-display layout with its WebView under the title bar and injects the view. It then
 * runs loadIntent, loadView and getUrl in that order.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.webkit.WebView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FileShowActivity extends DDZTitleActivity {
    @ViewInject(R.id.wv_file)
    WebView wv_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show);
        x.view().inject(this);

        loadIntent();
        loadView();

        getUrl();
    }

    private void getUrl() {
    }

    private void loadIntent() {
    }

    private void loadView() {
    }
}
