/*
 * Lists the logged-in user's shake prizes (SHAKELIST) on the inherited GamesListActivity screen.
 * bind turns the status value into "claim" or "claimed" text. Tapping an unclaimed row opens
 * MyPBCheckOrderActivity with the row's id and sid. The list is reloaded in onStart, so it is
 * refreshed on return from that screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store32269.R;


/**
 * 摇摇乐记录：登录用户摇到的奖品（SHAKELIST）。未领取的点开填收货地址领取（MyPBCheckOrderActivity 的
 * "ShakeCOrderAddress"），回到这里时重新加载，显示为已领取。
 */
public class ShakeRecordListActivity extends GamesListActivity implements OnItemClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows show the picture, name, time and status columns.
		ListView listView = initList(R.string.games_shake, "picture", "name", "time", "status");
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on the first show and on every return, so this is the only place the list
		// is loaded.
		getList();
	}

	@Override
	public void getList() {
		load("SHAKELIST");
	}

	@Override
	protected boolean bind(View view, Object data, String text) {
		((TextView) view).setText("0".equals(text) ? R.string.games_claim : R.string.games_claimed);
		return true;
	}

	/** 未领取的奖品：去填地址领取 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LinkedHashTreeMap<String, Object> row = list.get(position);
		// Claimed rows ignore the tap. A missing id or sid is sent as the text "null" by
		// String.valueOf.
		if ("0".equals(row.get("status"))) {
			Intent intent = new Intent(this, MyPBCheckOrderActivity.class);
			intent.putExtra("from", "ShakeCOrderAddress");
			intent.putExtra("bid", String.valueOf(row.get("id")));
			intent.putExtra("sid", String.valueOf(row.get("sid")));
			startActivity(intent);
		}
	}
}
