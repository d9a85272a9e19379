package com.mx.talbetia.lord.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

/** The game screens' page: a title bar with its back button over a list that a pull reloads through getList(). */
public abstract class GamesListActivity extends BaseActivity implements OnClickListener {
	protected NewPullToRefreshView list_PullToRefreshView;
	protected View no_data;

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
