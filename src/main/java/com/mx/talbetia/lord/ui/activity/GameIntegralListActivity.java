package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏积分：登录用户在各个游戏里的得分和得到的积分（GAMEJIFEN），新的在前。
 */
public class GameIntegralListActivity extends GamesListActivity {

	private final ArrayList<LinkedHashTreeMap<String, Object>> list = new ArrayList<LinkedHashTreeMap<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = initList(R.string.games_points);
		adapter = new SimpleAdapter(this, list, R.layout.games_list_item,
				new String[] { "picture", "name", "info", "jifen" },
				new int[] { R.id.games_item_picture, R.id.games_item_name, R.id.games_item_info, R.id.games_item_state });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				if (view instanceof ImageView) {
					ServiceDialog.setPicture(text, (ImageView) view, ImageView.ScaleType.CENTER_CROP);
					return true;
				}
				if (view.getId() == R.id.games_item_state) {
					((TextView) view).setText("+" + text);
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(adapter);
		getList();
	}

	@Override
	public void getList() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "GAMEJIFEN");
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
						row.put("info", getString(R.string.games_points_info, row.get("time"), row.get("score")));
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
				Toast.makeText(GameIntegralListActivity.this, getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				no_data.setVisibility(View.VISIBLE);
				list_PullToRefreshView.setVisibility(View.GONE);
			}
		});
	}

}
