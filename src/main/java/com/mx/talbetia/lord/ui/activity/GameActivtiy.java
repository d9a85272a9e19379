/*
 * Builds the games centre on the shared list page. A first row added here leads to the draw
 * screen, and each GAMELIST row below it opens that game's ranking. The first row is added and
 * fixedRows set before getList(), so every load keeps that row at position 0.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store32269.R;

/**
 * 娱乐中心：第一行是夺宝首页，其后每个游戏一行（GAMELIST），点开是它的排行榜。
 */
public class GameActivtiy extends GamesListActivity implements OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = initList(R.string.games_centre, "picture", "name", "info");
		listView.setOnItemClickListener(this);
		// 夺宝首页在前，游戏在后
		LinkedHashTreeMap<String, Object> draw = new LinkedHashTreeMap<String, Object>();
		// This is a drawable id, so the page's view binder leaves the picture to SimpleAdapter
		// instead of loading it from a path.
		draw.put("picture", R.drawable.pb_imag);
		draw.put("name", getString(R.string.games_draw));
		draw.put("info", getString(R.string.games_draw_info));
		list.add(draw);
		fixedRows = 1;
		getList();
	}

	/** 游戏列表 */
	@Override
	public void getList() {
		load("GAMELIST");
	}

	@Override
	protected void onRow(LinkedHashTreeMap<String, Object> row) {
		row.put("info", getString(R.string.games_ranking));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			startActivity(new Intent(this, PanicBuyingActivtiyOne.class));
		} else {
			Intent intent = new Intent(this, GameRankingListActivity.class);
			// String.valueOf turns a numeric rid into text, and a missing one into "null".
			intent.putExtra("rid", String.valueOf(list.get(position).get("rid")));
			startActivity(intent);
		}
	}

}
