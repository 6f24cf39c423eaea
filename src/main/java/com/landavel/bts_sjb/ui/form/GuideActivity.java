/*
 * Shows the guide layout; the activity does nothing beyond setting its content view.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.os.Bundle;

import com.landavel.bts_sjb.R;

public class GuideActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guide);
	}
	
	
	
	
	
}
