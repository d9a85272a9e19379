/*
 * Loads one item by the "id" extra and fills the article screen's title, text and picture.
 * onCreate builds the request from request() and hands a 1000 reply's "result" map to show(Map).
 * show(Map) then calls show(title, text, picture). Subclasses change only the first two steps. Any
 * other code, or a failed request, ends in a short toast with the screen left unfilled.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;
import java.util.Map;

/** One event of the shop (EVENT, by the "id" extra): title, picture, time and text. BrandActivity shows the brand story on this screen. */
public class EventActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_article_layout);
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("id", getIntent().getStringExtra("id"));
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// request() is called inside onCreate, so an override must not rely on fields a subclass
		// sets after super.onCreate.
		map.put("request", request());
		map.put("param", param);
		final PublicGetTask task = new PublicGetTask("", this, null, JsonHelper.toJson(map), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				if (task.code == 1000) {
					show((Map<String, String>) task.resultMap.get("result"));
				} else {
					Toast.makeText(EventActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(EventActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected String request() {
		return "EVENT";
	}

	protected void show(Map<String, String> event) {
		// Time and content are joined by a blank line, so "10:00" and "Open" give "10:00\n\nOpen".
		// A missing field prints as "null".
		show(event.get("title"), event.get("time") + "\n\n" + event.get("content"), event.get("pic"));
	}

	protected void show(String title, String text, String picture) {
		((TextView) findViewById(R.id.home_title)).setText(title);
		((TextView) findViewById(R.id.home_text)).setText(text);
		ServiceDialog.setPicture(picture, (ImageView) findViewById(R.id.home_pic), ImageView.ScaleType.CENTER_CROP);
	}
}
