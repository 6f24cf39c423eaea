/*
 * Builds a three-tab acceptance screen on a FragmentTabHost. Each tab is defined by index across
 * parallel arrays of icons, titles and fragment classes. loadView adds the tabs in that order,
 * each with an argument bundle, and the intent's "POSITION" extra chooses which tab is shown
 * first.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.AcceptanceToFragment;
import com.landavel.bts_sjb.ui.fragment.AcceptancedFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AcceptanceActivity extends DDZTitleActivity {

	@ViewInject(android.R.id.tabhost)
	FragmentTabHost fragmentTabHost;
	private int showPostion;
	/**
	 * tabImageSrc, tabTitles and tabFragmentClass are indexed with the same i in loadView and
	 * getView, so they must stay the same length and order.
	 */
	int[] tabImageSrc = new int[] { R.drawable.selector_all_acceptance, R.drawable.selector_step_acceptance
			, R.drawable.selector_already_acceptance };
	String[] tabTitles = new String[] { "完工待验收","阶段待验收", "已验收" };
	@SuppressWarnings("rawtypes")
	Class[] tabFragmentClass = new Class[] {
			AcceptanceToFragment .class
			,AcceptanceToFragment.class
			, AcceptancedFragment.class
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceptance);
		x.view().inject(this);
		// A missing "POSITION" extra defaults to 0, the first tab.
		showPostion=getIntent().getIntExtra("POSITION", 0);;
		loadView();
	}

	
	private void loadView() {
		setTitleBarText("施工验收");

		// setup must run before any addTab; it binds tab content to the fl_tabcontent container.
		fragmentTabHost.setup(AcceptanceActivity.this,
				getSupportFragmentManager(), R.id.fl_tabcontent);

		int count = tabFragmentClass.length;
		for (int i = 0; i < count; i++) {

			// Each tab's tag is its index as a string, and its indicator comes from getView.
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i))
					.setIndicator(getView(i));

			Bundle bundle = new Bundle();
			// The first two tabs share AcceptanceToFragment and are told apart only by the TYPE
			// argument (0 or 1); the third tab gets an empty bundle.
			switch (i) {
			case 0:
			bundle.putInt("TYPE", 0);
				fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
				break;
			case 1:
				bundle.putInt("TYPE", 1);
				fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
				break;
			case 2:
				fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
				break;
			default:
				break;
			}
		}

		// Position 0 needs no call because the host already shows the first tab, and out-of-range
		// values are ignored; for example, POSITION 2 opens "已验收", while 5 stays on the first tab.
		if (showPostion != 0&&showPostion<tabImageSrc.length) {
			fragmentTabHost.setCurrentTab(showPostion);
		}
	}

	/**
	 * 
	 * @return View
	 */
	private View getView(int position) {
		// Builds a tab's indicator from the shared tab-button layout, filling in the icon and
		// title for that index.
		View view = View.inflate(AcceptanceActivity.this,
				R.layout.view_clientmanager_tabbutton, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		TextView title = (TextView) view.findViewById(R.id.tv_title);

        imageView.setImageDrawable(getResources().getDrawable(tabImageSrc[position]));
		title.setText(tabTitles[position]);

		return view;
	}

}
