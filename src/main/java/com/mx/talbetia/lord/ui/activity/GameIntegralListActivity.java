/*
 * Lists the user's game points on the shared list page with four fields, so "jifen" lands in the
 * state view. onRow builds the info line from the row's time and score before the row is added.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store32269.R;


/**
 * 游戏积分：登录用户在各个游戏里的得分和得到的积分（GAMEJIFEN），新的在前。
 */
public class GameIntegralListActivity extends GamesListActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.string.games_points, "picture", "name", "info", "jifen");
		getList();
	}

	@Override
	public void getList() {
		load("GAMEJIFEN");
	}

	@Override
	protected boolean bind(View view, Object data, String text) {
		((TextView) view).setText("+" + text);
		return true;
	}

	@Override
	protected void onRow(LinkedHashTreeMap<String, Object> row) {
		row.put("info", getString(R.string.games_points_info, row.get("time"), row.get("score")));
	}

}
