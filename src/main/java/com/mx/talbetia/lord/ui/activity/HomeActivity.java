/*
 * Hosts the five bottom tabs of the main screen. Checking a tab in the tab bar calls
 * onCheckedChanged, which finds the tab's index in TABS. showPage then hides every page, builds
 * the page for that index on its first visit, and shows it. Built pages stay in pages, so a tab
 * keeps its state while another is shown. The home and cart pages call back here: the home page's
 * category button opens TypeActivity once the category list is loaded, and the cart's "go
 * shopping" switches to the home tab.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.mx.store32269.R;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetTypeListTask;

import java.util.HashMap;

/** The main screen: the bottom tab bar and the five tab pages. */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, FragmentHome.HomeClickListener,
		FragmentShoppingCart.ShoppingCartClickListener {
	/** The colour of every screen's title bar. */
	public static int TITLE_COLOR = Color.parseColor("#E53935");
	/**
	 * A tab's position here is the index passed to newPage, so the ids must stay in the same order
	 * as its cases; tab_cart at index 2 gets the cart page.
	 */
	private static final int[] TABS = { R.id.tab_home, R.id.tab_purchase, R.id.tab_cart, R.id.tab_integral, R.id.tab_personal };
	/**
	 * Indexed like TABS; a null slot means that tab has not been opened yet.
	 */
	private final Fragment[] pages = new Fragment[TABS.length];
	private RadioGroup tabBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_activity);
		tabBar = (RadioGroup) findViewById(R.id.tab_bar);
		tabBar.setOnCheckedChangeListener(this);
		// Checking the home tab fires onCheckedChanged, which adds the first page, so the listener
		// must be set before this line.
		tabBar.check(R.id.tab_home);
	}

	/** The page of tab index, made by its fragment's own newInstance(index). */
	private Fragment newPage(int index) {
		switch (index) {
		case 0:
			FragmentHome home = FragmentHome.newInstance(0);
			home.setHomeClickListener(this);
			return home;
		case 1:
			return FragmentPurchase.newInstance(1);
		case 2:
			FragmentShoppingCart cart = FragmentShoppingCart.newInstance(2);
			cart.setShoppingCartClickListener(this);
			return cart;
		case 3:
			return FragmentIntegralShopping.newInstance(3);
		// Index 4, and any index outside 0..3, gets the personal centre.
		default:
			return FragmentPersonalCenter.newInstance(4);
		}
	}

	/** The empty cart's "go shopping": the home tab. */
	@Override
	public void onShoppingCartClick(int identifying) {
		tabBar.check(R.id.tab_home);
	}

	/** The home page's category button: TypeActivity over the category tree, loaded (TYPE) once. */
	@Override
	public void onHomeClick(int button) {
		// A list that is already loaded is reused, so the TYPE request is only sent while
		// Database.TYPE_LIST is null or empty.
		if (Database.TYPE_LIST != null && Database.TYPE_LIST.size() != 0) {
			startActivity(new Intent(this, TypeActivity.class));
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("versioncode", Constant.VERSIONCODE);
		map.put("request", "TYPE");
		map.put("param", param);
		// The task is expected to fill Database.TYPE_LIST, which is why onSucceed checks it again;
		// if it is still empty, or the request fails, nothing opens and no message is shown.
		new GetTypeListTask("", this, null, JsonHelper.toJson(map)).execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (Database.TYPE_LIST != null && Database.TYPE_LIST.size() != 0) {
					startActivity(new Intent(HomeActivity.this, TypeActivity.class));
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not in TABS shows no page; the ids are distinct, so at most one page is shown.
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				showPage(i);
			}
		}
	}

	private void showPage(int index) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Every built page is hidden, including the one about to be shown; the show below then
		// leaves exactly one visible.
		for (Fragment page : pages) {
			if (page != null) {
				transaction.hide(page);
			}
		}
		// A page is created and added only on the first visit to its tab; later visits only show
		// it.
		if (pages[index] == null) {
			pages[index] = newPage(index);
			transaction.add(R.id.tab_content, pages[index]);
		}
		transaction.show(pages[index]);
		// Allowing state loss lets a tab switch commit even after the activity's state has been
		// saved; in that case the change may not survive a restore.
		transaction.commitAllowingStateLoss();
	}
}
