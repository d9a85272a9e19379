/*
 * Provides the shared page for game lists. initList lays out the title bar, pull view and list,
 * and binds a SimpleAdapter to the list field. Subclasses call initList, then getList, which calls
 * load with a request name. Each reply replaces every row after the first fixedRows, and each new
 * row passes through onRow first. The adapter shares the list object, so the list is only changed
 * in place and then notified.
 */
package com.mx.talbetia.lord.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;

import com.mx.store32269.R;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The game screens' page: a title bar with its back button over a list that a pull reloads through getList(). */
public abstract class GamesListActivity extends BaseActivity implements OnClickListener {
	protected NewPullToRefreshView list_PullToRefreshView;
	protected View no_data;
	protected final ArrayList<LinkedHashTreeMap<String, Object>> list = new ArrayList<LinkedHashTreeMap<String, Object>>();
	protected SimpleAdapter adapter;
	/** The rows the page shows before the loaded ones. */
	protected int fixedRows = 0;
	private static final int[] ITEM_VIEWS = { R.id.games_item_picture, R.id.games_item_name, R.id.games_item_info,
			R.id.games_item_state, R.id.games_item_pics };

	/** Shows the page with that title, its rows' fields (in the order of ITEM_VIEWS) in games_list_item; returns its list. */
	protected ListView initList(int title, String... from) {
		setContentView(R.layout.ranking_list_layout);
		findViewById(R.string.visit_the).setBackgroundColor(Database.colorvalue_default_maintone);
		findViewById(com.mx.store59108.R.id.the_title).setVisibility(View.GONE);
		TextView title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
		title_name.setText(title);
		title_name.setTextColor(Color.WHITE);
		findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable).setOnClickListener(this);
		no_data = findViewById(R.string.address_is_empty);
		list_PullToRefreshView = (NewPullToRefreshView) findViewById(com.mx.store59108.R.id.refresh_view);
		list_PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				getList();
			}
		});
		// copyOf trims ITEM_VIEWS to the number of fields given. Three fields fill picture, name
		// and info, and a fourth goes to the state view.
		adapter = new SimpleAdapter(this, list, R.layout.games_list_item, from, Arrays.copyOf(ITEM_VIEWS, from.length));
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Picture paths are loaded by ServiceDialog.setPicture. An Integer is a drawable
				// id, which SimpleAdapter sets itself when this returns false.
				if (view instanceof ImageView && !(data instanceof Integer)) {
					ServiceDialog.setPicture(text, (ImageView) view, ImageView.ScaleType.CENTER_CROP);
					return true;
				}
				// bind is reached only for the state and pictures views. Every other view returns
				// false and gets SimpleAdapter's default text binding.
				return (view.getId() == R.id.games_item_state || view.getId() == R.id.games_item_pics) && bind(view, data, text);
			}
		});
		ListView listView = (ListView) findViewById(com.mx.store59108.R.id.list_view);
		listView.setAdapter(adapter);
		return listView;
	}

	/** Shows a row's state (and pictures) view; false leaves the view to the adapter. */
	protected boolean bind(View view, Object data, String text) {
		return false;
	}

	/** Loads the list from the server. */
	public abstract void getList();

	/** Loads the rows of that request (the user's, when logged in) into the list, or shows the empty view. */
	protected void load(String name) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		// The token goes in whenever a user map exists, even when its token entry is null.
		if (Database.USER_MAP != null) {
			param.put("token", Database.USER_MAP.get("token"));
		}
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", name);
		request.put("param", param);
		final PublicGetTask task = new PublicGetTask(getString(R.id.hour_title), this, null,
				JsonHelper.toJson(request), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				// Removes the loaded rows and keeps the leading ones. With fixedRows 1 and 6 rows,
				// indexes 1 to 5 are removed.
				list.subList(fixedRows, list.size()).clear();
				// A code other than 1000, or a "result" that is not a list, leaves only the
				// leading rows.
				if (task.code == 1000 && task.resultMap.get("result") instanceof List) {
					for (LinkedHashTreeMap<String, Object> row : (List<LinkedHashTreeMap<String, Object>>) task.resultMap.get("result")) {
						onRow(row);
						list.add(row);
					}
				}
				adapter.notifyDataSetChanged();
				shown();
			}

			@Override
			public void onFailed() {
				// A failure keeps the rows already shown.
				Toast.makeText(GamesListActivity.this, getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				shown();
			}

			private void shown() {
				list_PullToRefreshView.onHeaderRefreshComplete();
				// A page with leading rows is never empty, so the empty view shows only on pages
				// without them.
				no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				list_PullToRefreshView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}

	/** Sets the shown fields of a loaded row. */
	protected void onRow(LinkedHashTreeMap<String, Object> row) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(v, 0.75f);
			finish();
			break;
		default:
			break;
		}
	}
}
