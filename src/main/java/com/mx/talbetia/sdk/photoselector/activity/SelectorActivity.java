/*
 * Runs a picture picker across several screens through static lists in Bimp and PublicWay, not
 * through activity results. The grid shows Bimp.tempSelectBitmapAll plus a trailing add cell.
 * Tapping a picture copies the selection into tempGalleryBitmap for GalleryActivity to page
 * through, and tapping add loads every device image into that same list. onResume rebuilds the
 * grid because another screen may have changed the lists. A successful send finishes every
 * activity in PublicWay.activityList and empties the lists.
 */
package com.mx.talbetia.sdk.photoselector.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.CodeTask;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.talbetia.sdk.photoselector.util.Bimp;
import com.mx.talbetia.sdk.photoselector.util.ImageItem;
import com.mx.talbetia.sdk.photoselector.util.PublicWay;
import com.mx.store32269.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 晒单发图片：写几句话，选好图片（Bimp.tempSelectBitmapAll），和文字一起发给服务器（ADDSUN）。
 * 从夺宝记录打开，带 cid、bid、token。点"+"从设备图片里挑（GalleryActivity 选择模式，发送时用同一个
 * intent 再打开这里），点已选的图片可预览、删除（GalleryActivity 删除模式）。
 */
public class SelectorActivity extends BaseActivity implements OnClickListener {

	private EditText text;
	private PictureAdapter adapter;

	/** 图库选择模式里按返回：这次的勾选作废 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the gallery's pending ticks are dropped; pictures already in
			// tempSelectBitmapAll stay.
			Bimp.tempSelectBitmap.clear();
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_selector);
		// 图库发送时又打开了一个选图界面，关掉旧的
		for (Activity activity : new ArrayList<Activity>(PublicWay.activityList)) {
			if (activity instanceof SelectorActivity) {
				// Removing entries here is allowed because the loop walks a copy. This activity is
				// not in the list yet, so it never finishes itself.
				PublicWay.activityList.remove(activity);
				activity.finish();
			}
		}
		// Added after the sweep so that a later instance's sweep finds and finishes this one.
		PublicWay.activityList.add(this);
		text = (EditText) findViewById(R.id.games_share_text);
		findViewById(R.id.games_share_back).setOnClickListener(this);
		findViewById(R.id.games_share_send).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.games_share_grid);
		adapter = new PictureAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below the selection count are pictures; the one after them is the add
				// cell.
				if (position < Bimp.tempSelectBitmapAll.size()) {
					// 预览已选的图片，可删除
					Bimp.tempGalleryBitmap.clear();
					Bimp.tempGalleryBitmap.addAll(Bimp.tempSelectBitmapAll);
					// Mode "1" opens the preview at the tapped picture's index.
					openGallery("1", position);
				} else if (loadDeviceImages()) {
					// Ticks start empty each time the device gallery opens.
					Bimp.tempSelectBitmap.clear();
					openGallery("0", 0);
				} else {
					Toast.makeText(SelectorActivity.this, R.string.games_no_pictures, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Only broadcasts with exactly this action reach the receiver.
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// Context.RECEIVER_NOT_EXPORTED exists from API 33; with it, only broadcasts from within
		// this app are delivered.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations from onCreate; otherwise the receiver and the static list
		// would keep holding this finished activity.
		unregisterReceiver(receiver);
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

	private void refresh() {
		// Keeps Bimp.max equal to the number of chosen pictures each time the grid is redrawn.
		Bimp.max = Bimp.tempSelectBitmapAll.size();
		adapter.notifyDataSetChanged();
	}

	/** 图库预览，带上本界面的 cid、bid、token（发送时原样带回来） */
	private void openGallery(String mode, int page) {
		Intent intent = new Intent(this, GalleryActivity.class);
		// Copies every extra of this screen's intent, including token, cid and bid, before adding
		// the two below.
		intent.putExtras(getIntent());
		// The extra named "position" carries the mode string, and "ID" carries the start page
		// index.
		intent.putExtra("position", mode);
		intent.putExtra("ID", page);
		startActivity(intent);
	}

	/** 设备上的图片，新的在前，放进 Bimp.tempGalleryBitmap；没有图片时返回 false */
	private boolean loadDeviceImages() {
		Bimp.tempGalleryBitmap.clear();
		// Reads only the _ID and DATA (file path) columns of external images.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null when the provider is unreachable; the list then stays empty and
		// the method returns false.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is _ID and column 1 is DATA, following the projection's order.
				Bimp.tempGalleryBitmap.add(new ImageItem(cursor.getString(0), cursor.getString(1)));
			}
			cursor.close();
		}
		return Bimp.tempGalleryBitmap.size() > 0;
	}

	/** 文字和图片（JPEG，base64）发给服务器 */
	private void send() {
		ArrayList<String> pics = new ArrayList<String>();
		for (ImageItem item : Bimp.tempSelectBitmapAll) {
			// getBitmap returns null for a file it cannot decode, and such pictures are skipped
			// without notice.
			Bitmap bitmap = item.getBitmap();
			if (bitmap != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Quality 80 of 100; NO_WRAP keeps each base64 string on one line with no line
				// breaks.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				pics.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			}
		}
		String content = text.getText().toString().trim();
		// Either some text or at least one picture is enough to send.
		if (pics.isEmpty() && content.length() == 0) {
			Toast.makeText(this, R.string.games_nothing, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", getIntent().getStringExtra("token"));
		param.put("cid", getIntent().getStringExtra("cid"));
		param.put("bid", getIntent().getStringExtra("bid"));
		param.put("content", content);
		param.put("pics", pics);
		param.put("video", "");
		param.put("versioncode", Constant.VERSIONCODE);
		// The body is the JSON of {request: "ADDSUN", param: {...}}, with video left empty for a
		// picture share.
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "ADDSUN");
		request.put("param", param);
		new CodeTask("", this, null, JsonHelper.toJson(request)).execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				Toast.makeText(SelectorActivity.this, R.string.games_sent, Toast.LENGTH_SHORT).show();
				// Empties the shared lists so the next share starts with nothing selected.
				clear();
				// Walks a copy because a finished activity's onDestroy, like this class's own,
				// removes it from activityList.
				for (Activity activity : new ArrayList<Activity>(PublicWay.activityList)) {
					activity.finish();
				}
				// Emptied in one step rather than relying on each finished activity's onDestroy.
				PublicWay.activityList.clear();
			}

			@Override
			public void onFailed() {
				// The text and selection are kept so the user can try again.
				Toast.makeText(SelectorActivity.this, R.string.games_not_sent, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 不发了或已发出：选好的图片清空 */
	private static void clear() {
		// Static, so it works on the shared lists whether or not any picker screen is open.
		Bimp.tempGalleryBitmap.clear();
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmapAll.clear();
		Bimp.max = 0;
	}

	@Override
	public void onBackPressed() {
		// Leaving with back drops the whole selection but finishes only this screen.
		clear();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.games_share_back) {
			clear();
			finish();
		} else if (v.getId() == R.id.games_share_send) {
			send();
		}
	}

	/** 已选的图片，不足 PublicWay.num 张时最后一格是"+" */
	class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The selected count plus one, capped at PublicWay.num: 3 pictures give 4 cells, but 9
			// give only 9, so the add cell disappears when the selection is full.
			return Math.min(Bimp.tempSelectBitmapAll.size() + 1, PublicWay.num);
		}

		@Override
		public Object getItem(int position) {
			// null for the add cell.
			return position < Bimp.tempSelectBitmapAll.size() ? Bimp.tempSelectBitmapAll.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView can only be an ImageView made below, because this adapter creates no
			// other kind of view.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(SelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// 80 dp tall: density converts dp to pixels, so 80 × 2.0 = 160 px on a density-2
				// screen.
				image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (80 * getResources().getDisplayMetrics().density)));
			}
			if (position < Bimp.tempSelectBitmapAll.size()) {
				// The first call for a picture decodes its file; later redraws reuse ImageItem's
				// cached bitmap.
				image.setImageBitmap(Bimp.tempSelectBitmapAll.get(position).getBitmap());
			} else {
				image.setImageResource(android.R.drawable.ic_input_add);
			}
			return image;
		}
	}
}
