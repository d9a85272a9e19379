package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 娱乐中心：第一行是夺宝首页，其后每个游戏一行（GAMELIST），点开是它的排行榜。
 */
public class GameActivtiy extends GamesListActivity implements OnItemClickListener {

	private final ArrayList<Map<String, Object>> games = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = initList(R.string.games_centre);
		adapter = new SimpleAdapter(this, games, R.layout.games_list_item,
				new String[] { "picture", "name", "info" },
				new int[] { R.id.games_item_picture, R.id.games_item_name, R.id.games_item_info });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				if (view instanceof ImageView && data instanceof String) {
					ServiceDialog.setPicture(text, (ImageView) view, ImageView.ScaleType.CENTER_CROP);
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showGames(new ArrayList<Map<String, Object>>());
		getList();
	}

	/** 夺宝首页在前，游戏在后 */
	private void showGames(List<? extends Map<String, Object>> list) {
		games.clear();
		Map<String, Object> draw = new HashMap<String, Object>();
		draw.put("picture", R.drawable.pb_imag);
		draw.put("name", getString(R.string.games_draw));
		draw.put("info", getString(R.string.games_draw_info));
		games.add(draw);
		for (Map<String, Object> game : list) {
			game.put("info", getString(R.string.games_ranking));
			games.add(game);
		}
		adapter.notifyDataSetChanged();
	}

	/** 游戏列表 */
	@Override
	public void getList() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "GAMELIST");
		request.put("param", param);
		final PublicGetTask task = new PublicGetTask(getString(R.id.hour_title), this, null,
				JsonHelper.toJson(request), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				list_PullToRefreshView.onHeaderRefreshComplete();
				if (task.code == 1000 && task.resultMap.get("result") instanceof List) {
					showGames((List<Map<String, Object>>) task.resultMap.get("result"));
				}
			}

			@Override
			public void onFailed() {
				list_PullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(GameActivtiy.this, getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			startActivity(new Intent(this, PanicBuyingActivtiyOne.class));
		} else {
			Intent intent = new Intent(this, GameRankingListActivity.class);
			intent.putExtra("rid", String.valueOf(games.get(position).get("rid")));
			startActivity(intent);
		}
	}

}
