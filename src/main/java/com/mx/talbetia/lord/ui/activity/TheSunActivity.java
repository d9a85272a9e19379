/*
 * Lists shared prize posts (SUNLIST) on the inherited GamesListActivity screen. onRow replaces
 * each row's title with the phone and time. bind fills the state text and a row of thumbnails, one
 * per entry in "pics". Tapping a row that has a video opens VideoPlayerActivity with its address.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.List;

/**
 * 晒单：大家分享的中奖（SUNLIST），新的在前，带图片；有视频的一行点开播放视频。
 */
public class TheSunActivity extends GamesListActivity implements OnItemClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Columns bound per row: logo, title, content, video and pics.
		ListView listView = initList(R.string.games_sun, "logo", "title", "content", "video", "pics");
		listView.setOnItemClickListener(this);
		getList();
	}

	@Override
	public void getList() {
		load("SUNLIST");
	}

	@Override
	protected boolean bind(View view, Object data, String text) {
		// The state view shows the video label only when the video text is non-empty; every other
		// view handed to bind is used as the LinearLayout of pictures.
		if (view.getId() == R.id.games_item_state) {
			((TextView) view).setText(text.length() > 0 ? getString(R.string.games_video) : "");
		} else {
			// 每张图片一个小图
			LinearLayout pics = (LinearLayout) view;
			// Row views are reused, so thumbnails from an earlier row are cleared first.
			pics.removeAllViews();
			if (data instanceof List) {
				// 80 dp in pixels: at density 2.0 each thumbnail is 160 px square with a 16 px
				// right margin.
				int side = (int) (80 * getResources().getDisplayMetrics().density);
				for (Object url : (List<?>) data) {
					ImageView image = new ImageView(TheSunActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
					params.rightMargin = side / 10;
					pics.addView(image, params);
					ServiceDialog.setPicture(url.toString(), image, ImageView.ScaleType.CENTER_CROP);
				}
			}
			// The picture row is hidden when "pics" is not a list or is empty.
			pics.setVisibility(pics.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		}
		return true;
	}

	@Override
	protected void onRow(LinkedHashTreeMap<String, Object> row) {
		// The title becomes phone and time joined by two spaces; a missing value appears as
		// "null".
		row.put("title", row.get("phone") + "  " + row.get("time"));
	}

	/** 有视频的晒单：播放视频 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object video = list.get(position).get("video");
		// A missing or empty video makes the tap do nothing.
		if (video != null && video.toString().length() > 0) {
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("video_url", video.toString());
			startActivity(intent);
		}
	}

}
