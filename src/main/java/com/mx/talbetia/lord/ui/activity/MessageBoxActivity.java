package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetMessageListTask;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The shop's messages (MLIST, with the user's own when logged in): title and text. */
public class MessageBoxActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		((TextView) findViewById(R.id.home_title)).setText(R.string.messages_title);
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		if ((Database.USER_MAP != null) && (Database.USER_MAP.get("token") != null) && Database.USER_MAP.get("token").length() != 0) {
			param.put("token", Database.USER_MAP.get("token"));
		}
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "MLIST");
		map.put("param", param);
		final GetMessageListTask task = new GetMessageListTask("", this, null, JsonHelper.toJson(map));
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				ArrayList<LinkedHashTreeMap<String, String>> messages = task.message_list != null ? task.message_list
						: new ArrayList<LinkedHashTreeMap<String, String>>();
				findViewById(R.id.home_empty).setVisibility(messages.size() == 0 ? View.VISIBLE : View.GONE);
				((ListView) findViewById(R.id.home_list)).setAdapter(new SimpleAdapter(MessageBoxActivity.this, messages,
						android.R.layout.simple_list_item_2, new String[] { "title", "content" }, new int[] { android.R.id.text1,
								android.R.id.text2 }));
			}

			@Override
			public void onFailed() {
				Toast.makeText(MessageBoxActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
