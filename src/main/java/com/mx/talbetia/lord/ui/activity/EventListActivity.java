/*
 * Lists the rows of a request as two-line items and opens one when it is tapped. onCreate sends
 * request() once, adding the token when one is stored. It then builds a SimpleAdapter on the
 * reply's rows, showing "title" above the field that secondLine() names. title, request,
 * secondLine and open are hooks a subclass overrides to reuse the screen for another list.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shop's events (EVENTS): title and time; an event opens EventActivity with its id.
 * MessageBoxActivity lists the messages on this screen.
 */
public class EventListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		((TextView) findViewById(R.id.home_title)).setText(title());
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		// The token is sent only when a user map exists and holds a non-empty token; otherwise the
		// request goes out without it.
		if ((Database.USER_MAP != null) && (Database.USER_MAP.get("token") != null) && Database.USER_MAP.get("token").length() != 0) {
			param.put("token", Database.USER_MAP.get("token"));
		}
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", request());
		map.put("param", param);
		final PublicGetTask task = new PublicGetTask("", this, null, JsonHelper.toJson(map), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				// Any code other than 1000 is treated as an empty list, so the empty view shows
				// instead of a toast.
				final ArrayList<LinkedHashTreeMap<String, String>> rows = task.code == 1000
						? (ArrayList<LinkedHashTreeMap<String, String>>) task.resultMap.get("result")
						: new ArrayList<LinkedHashTreeMap<String, String>>();
				findViewById(R.id.home_empty).setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
				ListView list = (ListView) findViewById(R.id.home_list);
				list.setAdapter(new SimpleAdapter(EventListActivity.this, rows, android.R.layout.simple_list_item_2,
						new String[] { "title", secondLine() }, new int[] { android.R.id.text1, android.R.id.text2 }));
				// The listener reads the same rows the adapter shows, so a tapped position maps
				// straight to its row.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						open(rows.get(position));
					}
				});
			}

			@Override
			public void onFailed() {
				Toast.makeText(EventListActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected int title() {
		return R.string.events_title;
	}

	protected String request() {
		return "EVENTS";
	}

	/** The row's field under its title. */
	protected String secondLine() {
		return "time";
	}

	protected void open(LinkedHashTreeMap<String, String> row) {
		Intent intent = new Intent(this, EventActivity.class);
		// The event screen loads by this id; a row without "id" passes null.
		intent.putExtra("id", row.get("id"));
		startActivity(intent);
	}
}
