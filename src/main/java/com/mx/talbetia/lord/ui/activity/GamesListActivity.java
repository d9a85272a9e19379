package com.mx.talbetia.lord.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.HashMap;
import java.util.List;

/** The game screens' page: a title bar with its back button over a list that a pull reloads through getList(). */
public abstract class GamesListActivity extends BaseActivity implements OnClickListener {
	protected NewPullToRefreshView list_PullToRefreshView;
	protected View no_data;
	protected final ArrayList<LinkedHashTreeMap<String, Object>> list = new ArrayList<LinkedHashTreeMap<String, Object>>();
	protected SimpleAdapter adapter;

	/** Shows the page with that title; returns its list. */
	protected ListView initList(int title) {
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
		return (ListView) findViewById(com.mx.store59108.R.id.list_view);
	}

	/** Loads the list from the server. */
	public abstract void getList();

	/** Loads the rows of that request (the user's, when logged in) into the list, or shows the empty view. */
	protected void load(String name) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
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
				list_PullToRefreshView.onHeaderRefreshComplete();
				list.clear();
				if (task.code == 1000 && task.resultMap.get("result") instanceof List) {
					for (LinkedHashTreeMap<String, Object> row : (List<LinkedHashTreeMap<String, Object>>) task.resultMap.get("result")) {
						onRow(row);
						list.add(row);
					}
				}
				adapter.notifyDataSetChanged();
				no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				list_PullToRefreshView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailed() {
				list_PullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(GamesListActivity.this, getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				no_data.setVisibility(View.VISIBLE);
				list_PullToRefreshView.setVisibility(View.GONE);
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
