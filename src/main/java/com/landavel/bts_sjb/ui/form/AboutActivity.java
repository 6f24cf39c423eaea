/*
 * Shows the app's version name on the about screen. Taps on the icon also act as a counter that
 * opens SwitchAccountActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends DDZTitleActivity  {

	@ViewInject(R.id.tv_version)
	TextView tv_version;
	@ViewInject(R.id.iv_icon)
	ImageView iv_icon;
	int count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		x.view().inject(this);
		loadView();
	}

	private void loadView() {
		setTitleBarText("关于");

		try {
			String ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText(ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// count starts at 1, so four taps raise it to 5 and the fifth resets it to 1; on
				// that fifth tap the switch screen opens only while isClicked is true, and the
				// flag is then cleared.
				if (count < 5) {
					count++;
				} else {
					count = 1;
					if (isClicked) {
						Intent intent = new Intent(AboutActivity.this, SwitchAccountActivity.class);
						startActivity(intent);
						isClicked = false;
					}
				}
			}
		});

	}

}
