package com.mx.talbetia.lord.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.mx.store32269.R;

/** The main screen: the bottom tab bar and the five tab pages. */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** The colour of every screen's title bar. */
	public static int TITLE_COLOR = Color.parseColor("#E53935");
	private static final int[] TABS = { R.id.tab_home, R.id.tab_purchase, R.id.tab_cart, R.id.tab_integral, R.id.tab_personal };
	private final Fragment[] pages = new Fragment[TABS.length];
	private RadioGroup tabBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_activity);
		tabBar = (RadioGroup) findViewById(R.id.tab_bar);
		tabBar.setOnCheckedChangeListener(this);
		tabBar.check(R.id.tab_home);
	}

	/** The page of tab index, made by its fragment's own newInstance(index); null while that page is not in the app. */
	private Fragment newPage(int index) {
		switch (index) {
		default:
			return null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				showPage(i);
			}
		}
	}

	private void showPage(int index) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment page : pages) {
			if (page != null) {
				transaction.hide(page);
			}
		}
		if (pages[index] == null) {
			pages[index] = newPage(index);
			if (pages[index] != null) {
				transaction.add(R.id.tab_content, pages[index]);
			}
		}
		if (pages[index] != null) {
			transaction.show(pages[index]);
		}
		transaction.commitAllowingStateLoss();
	}
}
