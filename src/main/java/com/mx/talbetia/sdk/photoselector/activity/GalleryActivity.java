/*
 * Shows a swipeable full-screen preview of the images in Bimp.tempGalleryBitmap. The user can tick
 * images into Bimp.tempSelectBitmap or, in mode 1, delete them. onCreate reads the mode from the
 * "position" extra and the start page from "ID", then builds up to ten pages; the page listener
 * appends more pages each time the last loaded page is reached. The listeners share the static
 * Bimp lists and keep location in step with the visible page.
 */
package com.mx.talbetia.sdk.photoselector.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.talbetia.sdk.photoselector.util.Bimp;
import com.mx.talbetia.sdk.photoselector.util.ImageItem;
import com.mx.talbetia.sdk.photoselector.util.PublicWay;
import com.mx.talbetia.sdk.photoselector.zoom.PhotoView;
import com.mx.talbetia.sdk.photoselector.zoom.ViewPagerFixed;
import com.mx.store32269.R;

import java.util.ArrayList;

/**
 * 图片流量预览展示界面
 */
public class GalleryActivity extends BaseActivity {
	
	// 预览foot按钮
	private Button send_bt;
	// 删除Button
	private Button del_bt;
	// 返回按钮
	private TextView back_bt;
	/**
	 * The launching intent, which the send button reuses to start SelectorActivity so that its
	 * extras go along.
	 */
	private Intent intent;
	// 底部栏
	private RelativeLayout bottom_layout;
	private Context mContext;
	// 预览当前位置
	private int location = 0;
	/**
	 * Pages built so far, in the same order as the start of Bimp.tempGalleryBitmap, so an index
	 * here is also an index into that list.
	 */
	private ArrayList<View> listViews = null;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private CheckBox choose;
	/**
	 * 1 means delete mode (delete shown, send button and bottom bar hidden); any other value means
	 * selection mode.
	 */
	private int mode;
	private TextView positionTextView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		// 加入Activity列表
		PublicWay.activityList.add(this);
		mContext = this;
		back_bt = (TextView) findViewById(com.mx.store59108.R.id.gallery_back);
		send_bt = (Button) findViewById(com.mx.store59108.R.id.send_button);
		
		del_bt = (Button) findViewById(com.mx.store59108.R.id.gallery_del);
		choose = (CheckBox) findViewById(com.mx.store59108.R.id.choose);
		positionTextView = (TextView) findViewById(com.mx.store59108.R.id.positiontextview);
		bottom_layout = (RelativeLayout) findViewById(com.mx.store59108.R.id.bottom_layout);
		back_bt.setOnClickListener(new BackListener());
		send_bt.setOnClickListener(new GallerySendListener());
		del_bt.setOnClickListener(new DelListener());
		choose.setOnClickListener(new ChooseListener());
		intent = getIntent();
		// parseInt throws if the "position" extra is missing or not a number.
		mode = Integer.parseInt(intent.getStringExtra("position"));
		if (mode == 1) {
			del_bt.setVisibility(View.VISIBLE);
			send_bt.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
		} else {
			del_bt.setVisibility(View.GONE);
			send_bt.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
		}
		// Defaults to 0; only the first ten pages exist yet, so an id of 10 or more leaves the
		// pager on page 0.
		int id = intent.getIntExtra("ID", 0);

		// Both calls run while location is still 0, so the counter and check box start from the
		// first image.
		isShowOkBt();
		selectedCheckBox();
		pager = (ViewPagerFixed) findViewById(com.mx.store59108.R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);
		// With more than ten images, the first pass loads indices 0 to 9 and breaks; otherwise
		// each image gets one page. For example, 25 images give 10 pages now and 4 images give 4.
		for (int i = 0; i < Bimp.tempGalleryBitmap.size(); i++) {
			if (Bimp.tempGalleryBitmap.size() > 10) {
				for (int j = 0; j < 10; j++) {
					initListViews(Bimp.tempGalleryBitmap.get(j).getBitmap());
				}
				break;
			}
			initListViews(Bimp.tempGalleryBitmap.get(i).getBitmap());

		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		if (id < 10) {
			pager.setCurrentItem(id);
		}

	}

	/**
	 * Back in selection mode sends "data.broadcast.action" before closing, as BackListener does;
	 * returning true consumes every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == 1) {
				this.finish();
			} else {
				sendBroadcast(new Intent("data.broadcast.action"));
				this.finish();
			}

		}
		return true;
	}

	/**
	 * Wraps a bitmap in a full-screen zoomable PhotoView on black and appends it as the next page,
	 * creating the list on the first call.
	 */
	private void initListViews(Bitmap bm) {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);

	}

	// 返回按钮添加的监听器
	private class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mode == 1) {
				finish();
			} else {
				Intent intent = new Intent("data.broadcast.action");
				sendBroadcast(intent);
				finish();
			}

		}
	}

	// 发送按钮的监听器
	private class GallerySendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Moves the current picks into the accumulated list and empties tempSelectBitmap, so
			// the next preview starts with nothing ticked.
			Bimp.tempSelectBitmapAll.addAll(Bimp.tempSelectBitmap);
			Bimp.tempSelectBitmap.clear();
			intent.setClass(mContext, SelectorActivity.class);
			startActivity(intent);
			finish();
		}

	}

	// 删除按钮的监听器
	private class DelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With one page left, a delete empties both lists, resets Bimp.max and closes.
			// Otherwise the item at location is removed and tempSelectBitmapAll is rebuilt from
			// the remaining gallery, so the two lists stay equal in delete mode.
			if (listViews.size() == 1) {
				Bimp.tempGalleryBitmap.clear();
				Bimp.tempSelectBitmapAll.clear();
				Bimp.max = 0;
				finish();
			} else {
				Bimp.tempSelectBitmapAll.clear();
				Bimp.tempGalleryBitmap.remove(location);
				Bimp.tempSelectBitmapAll.addAll(Bimp.tempGalleryBitmap);
				Bimp.max--;
				// Views are detached before the list shrinks; because the adapter returns
				// POSITION_NONE, notifyDataSetChanged rebuilds every page from the new list.
				pager.removeAllViews();
				listViews.remove(location);
				adapter.setListViews(listViews);
				adapter.notifyDataSetChanged();
			}
			positionTextView.setText((location + 1) + "/" + Bimp.tempGalleryBitmap.size());
		}

	}

	// 选择按钮的监听器
	@SuppressLint("ShowToast")
	private class ChooseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The limit is PublicWay.num minus what is already accumulated: with num 9 and 6
			// accumulated, 3 picks are allowed. A tick made at the limit is undone; the toast
			// shows only if the item was not already selected.
			if (Bimp.tempSelectBitmap.size() >= PublicWay.num - Bimp.tempSelectBitmapAll.size() && ((CheckBox) v).isChecked()) {
				choose.setChecked(false);
				if (!removeOneData(Bimp.tempGalleryBitmap.get(location))) {
					Toast.makeText(GalleryActivity.this, R.id.qcontent, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (((CheckBox) v).isChecked()) {
					// Below the limit, the tick state decides whether the item is added or
					// removed, then the send label is refreshed.
					Bimp.tempSelectBitmap.add(Bimp.tempGalleryBitmap.get(location));
				} else {
					Bimp.tempSelectBitmap.remove(Bimp.tempGalleryBitmap.get(location));
				}
				isShowOkBt();
			}

		}
	}

	// 去除已选择的数据
	private boolean removeOneData(ImageItem Item) {

		// Returns true only if the item was selected, and then refreshes the send label in the
		// same "(picked/limit)" form as isShowOkBt.
		if (Bimp.tempSelectBitmap.contains(Item)) {
			Bimp.tempSelectBitmap.remove(Item);
			send_bt.setText(getResources().getString(R.id.auto_focus) + "(" + Bimp.tempSelectBitmap.size() + "/" + (PublicWay.num - Bimp.tempSelectBitmapAll.size()) + ")");
			return true;
		}
		return false;
	}

	/**
	 * Stores the visible page in location and refreshes the counter and check box. With more than
	 * ten images, reaching the last loaded page appends the next batch. For 25 images, page 9
	 * loads indices 10 to 19 (15 remain, more than 10), and page 19 loads 20 to 24.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			location = arg0;
			selectedCheckBox();
			// 滑到已加载的最后一页时，继续加载后面的图片
			if (Bimp.tempGalleryBitmap.size() > 10) {
				if (arg0 == pager.getAdapter().getCount() - 1) {
					if (Bimp.tempGalleryBitmap.size() - (arg0 + 1) > 10) {
						for (int k = arg0 + 1; k < arg0 + 11; k++) {
							initListViews(Bimp.tempGalleryBitmap.get(k).getBitmap());
						}
					} else {
						for (int k = arg0 + 1; k < Bimp.tempGalleryBitmap.size(); k++) {
							initListViews(Bimp.tempGalleryBitmap.get(k).getBitmap());
						}
					}
					adapter.setListViews(listViews);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * size is cached and only changes through the constructor or setListViews, so call
	 * setListViews after changing the list and before notifyDataSetChanged.
	 */
	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;

		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop and recreate every page on each data change; the delete and
			// lazy-load paths rely on this.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * Adds the page view at index 0 of the pager; any exception from addView is ignored, and
		 * the view itself is returned as the key that isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			try {
				((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);

			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

	}

	/**
	 * With picks, the label shows "(picked/limit)", for example "(2/3)", and the button can be
	 * clicked; with none, it is unpressed and not clickable.
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			send_bt.setText(getResources().getString(R.id.auto_focus) + "(" + Bimp.tempSelectBitmap.size()
					+ "/" + (PublicWay.num - Bimp.tempSelectBitmapAll.size()) + ")");
			send_bt.setPressed(true);
			send_bt.setClickable(true);
			send_bt.setTextColor(Color.WHITE);
		} else {
			send_bt.setText(getResources().getString(R.id.auto_focus));
			send_bt.setPressed(false);
			send_bt.setClickable(false);
			send_bt.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/**
	 * Shows the 1-based position over the total, for example location 4 of 25 gives "5/25", and
	 * ticks the box only if that image is in tempSelectBitmap.
	 */
	public void selectedCheckBox() {
		positionTextView.setText(location + 1 + "/" + Bimp.tempGalleryBitmap.size());
		if (Bimp.tempSelectBitmap
				.contains(Bimp.tempGalleryBitmap.get(location))) {
			choose.setChecked(true);
		} else {
			choose.setChecked(false);
		}
	}

}
