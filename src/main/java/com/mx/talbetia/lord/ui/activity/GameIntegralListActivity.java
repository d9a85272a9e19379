package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;


/**
 * 游戏积分：登录用户在各个游戏里的得分和得到的积分（GAMEJIFEN），新的在前。
 */
public class GameIntegralListActivity extends GamesListActivity {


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
		load("GAMEJIFEN");
	}

	@Override
	protected void onRow(LinkedHashTreeMap<String, Object> row) {
		row.put("info", getString(R.string.games_points_info, row.get("time"), row.get("score")));
	}

}
