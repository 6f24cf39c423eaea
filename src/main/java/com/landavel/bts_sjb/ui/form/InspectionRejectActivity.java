/*
 * Copies the reminder's extras into the keys the inspection detail screen reads, then lets that
 * screen run unchanged.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;

/**
 * 巡检整改提醒打开的巡检单：提醒给出巡检单 id（DEPART_ID）和工程类型（CUSTOM_TYPE），按巡检详情显示
 */
public class InspectionRejectActivity extends InspectionRecordDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras become 0.
        intent.putExtra("INSPECTION_ID", intent.getLongExtra("DEPART_ID", 0));
        intent.putExtra("PRJTYPE", intent.getIntExtra("CUSTOM_TYPE", 0));
        intent.putExtra("INSPECTION_NAME", "巡检整改");
        // Must come after the putExtra calls so the parent reads the rewritten intent.
        super.onCreate(savedInstanceState);
    }
}
