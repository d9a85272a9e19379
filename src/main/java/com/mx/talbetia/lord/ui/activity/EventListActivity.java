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
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The shop's events (EVENTS); an event opens EventActivity with its id. */
public class EventListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		((TextView) findViewById(R.id.home_title)).setText(R.string.events_title);
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "EVENTS");
		map.put("param", param);
		final PublicGetTask task = new PublicGetTask("", this, null, JsonHelper.toJson(map), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				final ArrayList<LinkedHashTreeMap<String, String>> events = task.code == 1000
						? (ArrayList<LinkedHashTreeMap<String, String>>) task.resultMap.get("result")
						: new ArrayList<LinkedHashTreeMap<String, String>>();
				findViewById(R.id.home_empty).setVisibility(events.size() == 0 ? View.VISIBLE : View.GONE);
				ListView list = (ListView) findViewById(R.id.home_list);
				list.setAdapter(new SimpleAdapter(EventListActivity.this, events, android.R.layout.simple_list_item_2,
						new String[] { "title", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(EventListActivity.this, EventActivity.class);
						intent.putExtra("id", events.get(position).get("id"));
						startActivity(intent);
					}
				});
			}

			@Override
			public void onFailed() {
				Toast.makeText(EventListActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
