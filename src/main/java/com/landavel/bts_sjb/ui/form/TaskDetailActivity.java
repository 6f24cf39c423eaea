/*
 * Sets the task detail layout and runs xUtils view injection, and declares no fields or behaviour
 * of its own.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.os.Bundle;

import com.landavel.bts_sjb.R;

import org.xutils.x;

public class TaskDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        x.view().inject(this);
    }
}
