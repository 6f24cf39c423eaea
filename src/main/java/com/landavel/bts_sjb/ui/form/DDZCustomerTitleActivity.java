/*
 * Adds to the title-bar base a customId read from the CUSTOM_ID long extra, which is 0 when the
 * extra is absent.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;

//带顶部标题并读取客户ID的Activity
public class DDZCustomerTitleActivity extends DDZTitleActivity {
    protected long customId;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        loadIntent();
    }

    private void loadIntent() {
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }
}
