/*
 * Shows a grid of goods from GLIST and grows it page by page. The first load and every pull send
 * an empty id and action, and their rows replace the list. Scrolling to the last row sends that
 * row's id with "DOWN", and the new rows are appended. The start flag keeps one request in flight
 * at a time, and has_goods stops paging after a reply other than 1000. The adapter holds the goods
 * list itself, so the list is only ever changed in place.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The goods of a category (from 0, "cid") or of a home gallery (from 2, "attr"), titled "name";
 * GLIST pages by the last id with "DOWN", pull to refresh reloads.
 */
public class CommonGoodsListActivity extends BaseActivity {
	private ArrayList<LinkedHashTreeMap<String, String>> goods = new ArrayList<LinkedHashTreeMap<String, String>>();
	private SingleDoubleGoodsAdapter adapter;
	private NewPullToRefreshView refreshView;
	private TextView empty;
	/**
	 * True from the moment a request is built until its callback runs, on success or failure.
	 * While it is set, scroll and pull loads are skipped.
	 */
	private boolean start = false;
	/**
	 * Cleared by any reply other than 1000 and set again by the next 1000. Paging stops after the
	 * last page until a pull loads the list again.
	 */
	private boolean has_goods = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		((TextView) findViewById(R.id.home_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		empty = (TextView) findViewById(R.id.home_empty);
		refreshView = (NewPullToRefreshView) findViewById(R.id.home_refresh);
		ListView listView = (ListView) findViewById(R.id.home_list);
		adapter = new SingleDoubleGoodsAdapter(this, goods);
		adapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pages only when the list is idle at its last row, more goods may exist, no load
				// is running and there is a row to page from. When the last row's id is "57", the
				// call is getGoods("57", "DOWN").
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && has_goods && !start
						&& goods.size() != 0) {
					getGoods(goods.get(goods.size() - 1).get("id"), "DOWN");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		refreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				// While a load runs the pull is ignored; that load's callback ends the pull
				// animation.
				if (!start) {
					getGoods("", "");
				}
			}
		});
		getGoods("", "");
	}

	private void getGoods(String id, final String action) {
		start = true;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		// Any "from" other than 2, or none (read as 0), filters by "cid"; a "from" of 2 filters by
		// "attr".
		if (getIntent().getIntExtra("from", 0) == 2) {
			param.put("attr", getIntent().getStringExtra("attr"));
		} else {
			param.put("cid", getIntent().getStringExtra("cid"));
		}
		param.put("id", id);
		param.put("action", action);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "GLIST");
		map.put("param", param);
		final PublicGetTask task = new PublicGetTask("", this, null, JsonHelper.toJson(map), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				start = false;
				refreshView.onHeaderRefreshComplete();
				if (task.code == 1000) {
					// 下拉刷新替换, 翻页追加
					if (!action.equals("DOWN")) {
						// Cleared in place rather than replaced, because the adapter keeps this
						// same list.
						goods.removeAll(goods);
					}
					goods.addAll((ArrayList<LinkedHashTreeMap<String, String>>) task.resultMap.get("result"));
					has_goods = true;
					adapter.notifyDataSetChanged();
				} else {
					// The rows already shown stay, the adapter is not notified, and further "DOWN"
					// loads stop.
					has_goods = false;
				}
				empty.setVisibility(goods.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed() {
				start = false;
				refreshView.onHeaderRefreshComplete();
				Toast.makeText(CommonGoodsListActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
