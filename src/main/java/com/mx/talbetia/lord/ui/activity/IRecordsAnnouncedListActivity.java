/*
 * Shows announced records as cards in a horizontal ViewPager and fetches more records as the user
 * pages toward the end. onStart requests the first batch through getGoodsList. On success the
 * callback builds one card per record with initPageAdapter, which fills each card through
 * addGoods, and then installs or refreshes AdPageAdapter. AdPageChangeListener requests the next
 * batch, keyed by the last id in Database.IR_GOODS_LIST. It shares the start and has_goods flags
 * with the callback: start blocks overlapping requests and has_goods stops them after an empty or
 * failed reply.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIRListTask;
import com.mx.talbetia.lord.ui.view.CustomDialogPBNumList;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IRecordsAnnouncedListActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager flipView;
	/**
	 * Cards in page order; the adapter holds this same list, so load-more cards appended here
	 * reach the pager once setListViews recounts it.
	 */
	private List<View> pageViews = null;
	private LayoutInflater inflater;
	private AdPageAdapter adapter;
	private RelativeLayout left_return_btn;
	private RelativeLayout no_data;
	private View view_panicbuying;
	/**
	 * True while a load-more request is running; onPageSelected sets it and both callbacks clear
	 * it.
	 */
	private boolean start = false;
	/**
	 * Starts true so the first load-more can fire; an empty or failed reply turns it off, and only
	 * a later non-empty reply turns it back on.
	 */
	private boolean has_goods = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_list_layout2);
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Must run after setContentView, since every lookup in InitView searches that layout.
		InitView();
	}

	private void InitView() {
		// This container is also handed to the first request in onStart.
		view_panicbuying = this.findViewById(R.string.cart_is_empty);
		left_return_btn = (RelativeLayout) this.findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
		no_data = (RelativeLayout) this.findViewById(R.string.address_is_empty);
		left_return_btn.setOnClickListener(this);
		flipView = (ViewPager) findViewById(com.mx.store59108.R.id.flip_view);
		flipView.setOnPageChangeListener(new AdPageChangeListener());
		flipView.setOffscreenPageLimit(3);
		flipView.setPageMargin(20);
		// Returning the pager's own result marks a touch on the container as consumed only when
		// the pager used it.
		view_panicbuying.setOnTouchListener(new View.OnTouchListener() {
			// 让整个容器可以拖拽
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return flipView.dispatchTouchEvent(event);
			}
		});

	}

	/**
	 * Inflates one fresh card per record and passes its child views to addGoods, so pageViews
	 * grows by exactly the list size; an empty list adds nothing.
	 */
	private void initPageAdapter(ArrayList<LinkedHashTreeMap<String, Object>> IR_GOODS_LIST) {
		for (int i = 0; i < IR_GOODS_LIST.size(); i++) {
			View view3 = inflater.inflate(R.layout.list_panicbuying_item2, null);
			ImageView iv_icon = (ImageView) view3.findViewById(R.string.the_order_details);// 图片
			TextView tv_name = (TextView) view3
					.findViewById(R.string.method_of_payment);// 名称
			TextView price = (TextView) view3
					.findViewById(R.string.please_sure_password);// 价格
			TextView issue = (TextView) view3
					.findViewById(R.string.register_now);// 期号
			TextView type = (TextView) view3
					.findViewById(R.string.the_winner);// 类型
			TextView bcidphone = (TextView) view3
					.findViewById(R.string.the_open_time);// 获奖人
			TextView bcidnumber = (TextView) view3
					.findViewById(R.string.the_start_time);// 中奖人数
			addGoods(i, iv_icon, tv_name, price,
						issue, type, bcidphone, bcidnumber, 
						(TextView) view3.findViewById(R.string.check_my_number),
						(TextView) view3.findViewById(R.string.the_total_required2),
						(TextView) view3.findViewById(R.string.has_involved_in2),
						IR_GOODS_LIST);
			pageViews.add(view3);
		}
	}

	/**
	 * Serves prebuilt views by position. The count is cached, so views added to the list later
	 * stay hidden until setListViews recounts them.
	 */
	private final class AdPageAdapter extends PagerAdapter {
		private int size;
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
			size = views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the view itself as the page key.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return this.size;
		}

		/**
		 * Only detaches the view; it stays in the list and is added again when its page comes back
		 * into range.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// If adding fails, the error is logged and the view is still returned as the page key.
			try {
				((ViewPager) arg0).addView(views.get(arg1), 0);
				views.get(arg1).setOnClickListener(new View.OnClickListener() {
					// 页面viwe的点击事件
					@Override
					public void onClick(View v) {
					}
				});
			} catch (Exception e) {
				Log.e("kiran", "exception：" + e.getMessage());
			}
			return views.get(arg1);
		}

		/**
		 * Callers must follow this with notifyDataSetChanged, as the load-more path does.
		 */
		public void setListViews(List<View> list) {
			this.views = list;
			size = views == null ? 0 : views.size();
		}

	}

	/**
	 * Fills the card for record i, checking each field for null and empty first. A missing name or
	 * issue clears its text, a missing type takes the default label and a missing price shows 0.
	 * Missing start time, end time, winner count or lucky number leaves the layout's text.
	 */
	public void addGoods(int i, ImageView iv_icon, TextView tv_name,
			TextView price, TextView issue, TextView type,
			TextView bcidphone, TextView bcidnumber, TextView luckynum,
			TextView endtime, TextView starttime,
			ArrayList<LinkedHashTreeMap<String, Object>> IR_GOODS_LIST) {
		
		String title = "";
		int ggb;
		String path = "";

		 if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("name") != null
				&& !IR_GOODS_LIST.get(i).get("name").equals("")
				&& IR_GOODS_LIST.get(i).get("name").toString().length() != 0) {
			 // The raw name is kept for the number dialog; only the label shows the filtered text.
			 title = IR_GOODS_LIST.get(i).get("name").toString();
				tv_name.setText(TextViewUtil.StringFilter(IR_GOODS_LIST.get(i).get(
						"name").toString()));
		} else {
			tv_name.setText("");
		}

		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("issue") != null
				&& !IR_GOODS_LIST.get(i).get("issue").equals("")
				&& IR_GOODS_LIST.get(i).get("issue").toString().length() != 0) {
			
			// The label is the resource text with the issue value appended.
			issue.setText(getResources().getString(
					R.id.kefu_map)
					+ IR_GOODS_LIST.get(i).get("issue")
							.toString());
		} else {
			issue.setText("");
		}
		

		// Object.equals against the strings "10" and "5" matches only those String values; any
		// other value or type, a number object included, takes the default label.
		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("type") != null
				&& IR_GOODS_LIST.get(i).get("type").equals("10")) {
			type.setText(getResources().getString(R.id.type_lay));
		} else if ( IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("type") != null
				&& IR_GOODS_LIST.get(i).get("type").equals("5")) {
			type.setText(getResources().getString(R.id.menu_frame));
		} else {
			type.setText(getResources().getString(R.id.the_content));
		}
		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("price") != null
				&& !IR_GOODS_LIST.get(i).get("price").equals("")
				&& IR_GOODS_LIST.get(i).get("price").toString().length() != 0) {
			// The price is parsed as a float and truncated: "12.9" gives 12, while "-3" or "0"
			// gives 0. A non-numeric value makes parseFloat throw.
			if (Float.parseFloat((IR_GOODS_LIST.get(i).get("price")
					.toString())) > 0) {
				ggb = (int) Float.parseFloat((IR_GOODS_LIST.get(i).get("price")
						.toString()));
			} else {
				ggb = 0;
			}
		} else {
			ggb = 0;
		}
		// The format string receives ggb as an int.
		price.setText(String.format(getResources().getString(R.id.gotomap), ggb));

		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("starttime") != null
				&& !IR_GOODS_LIST.get(i).get("starttime").equals("")
				&& IR_GOODS_LIST.get(i).get("starttime").toString().length() != 0) {
			starttime.setText(String.format(getResources().getString(R.id.the_winner_numb), IR_GOODS_LIST.get(i).get("starttime")
									.toString()));
		} 

		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("endtime") != null
				&& !IR_GOODS_LIST.get(i).get("endtime").equals("")
				&& IR_GOODS_LIST.get(i).get("endtime").toString().length() != 0) {
			endtime.setText(getResources().getString(R.id.the_winner)
									+ IR_GOODS_LIST.get(i).get("endtime")
											.toString());
		}

		String phone;
		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("bcidphone") != null
				&& !IR_GOODS_LIST.get(i).get("bcidphone").equals("")
				&& IR_GOODS_LIST.get(i).get("bcidphone").toString().length() != 0) {
				phone = IR_GOODS_LIST.get(i).get("bcidphone").toString();
		} else {
			phone = "";
		}
		// Long values are cut to five characters, e.g. "abcdefgh" becomes "abcde...".
		if (phone.length() > 5) {
			bcidphone.setText(phone.substring(0, 5) + "...");
		} else {
			bcidphone.setText(phone);
		}

		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("bcidnumber") != null
				&& !IR_GOODS_LIST.get(i).get("bcidnumber").equals("")) {
			// The winner count is the number of comma-separated entries: "3,7,9" shows 3. A value
			// made only of commas splits to an empty array and leaves the text unchanged.
			String[] bcidnum = IR_GOODS_LIST.get(i).get("bcidnumber").toString().split(",");
			
			if (bcidnum != null && !bcidnum.equals("") && bcidnum.length != 0) {
				bcidnumber.setText(String.format(getResources().getString(R.id.the_winner_lay), bcidnum.length));
			}
		}

		String zjhm = "";
		int temphm = 0;
		// Only a value that parses above zero is shown, truncated like the price, so "105.0" shows
		// 105.
		if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("number") != null
				&& !IR_GOODS_LIST.get(i).get("number").equals("")
				&& IR_GOODS_LIST.get(i).get("number").toString().length() != 0
				&& Float.parseFloat((IR_GOODS_LIST.get(i).get("number").toString())) > 0) {
				temphm = (int) Float.parseFloat((IR_GOODS_LIST.get(i).get("number").toString()));
				zjhm = "" + temphm;
				luckynum.setText(zjhm);
		}

		// These are final copies the click listener can capture; number1 is "0" when no valid
		// number was found.
		final String TITLE = title;
		final String number1 = "" + temphm;
		
		// The listener reads the record again at click time and opens the dialog only if winner
		// numbers exist, passing the full comma list.
		bcidphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("bcidnumber") != null
						&& !IR_GOODS_LIST.get(i).get("bcidnumber").equals("")) {
					ServiceDialog.ButtonClickZoomInAnimation(v, 0.7f);
					showAlertDialog(TITLE, number1, IR_GOODS_LIST.get(i).get("bcidnumber").toString());
				}
			}
		});


		// With no picture, the empty path is passed to the image loader.
		setPicture(IR_GOODS_LIST != null && IR_GOODS_LIST.get(i).get("picture") != null
				&& !IR_GOODS_LIST.get(i).get("picture").equals("") ? IR_GOODS_LIST
				.get(i).get("picture").toString() : path, iv_icon,
				ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * Delegates to the application-wide image loader with its shared options, and every loading
	 * callback reapplies the requested scale type.
	 */
	private void setPicture(String path, final ImageView iv_icon,
			final ImageView.ScaleType scaleType) {
		MyApplication.getInstance().imageLoader.displayImage(path,
				iv_icon, MyApplication.getInstance().options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						ImageView view = (ImageView) arg1;
						if (view != null) {
							view.setScaleType(scaleType);
						}
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						ImageView view = (ImageView) arg1;
						if (view != null) {
							view.setScaleType(scaleType);
						}
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						ImageView view = (ImageView) arg1;
						if (view != null) {
							// On success the view adjusts its bounds to the bitmap's aspect ratio;
							// a cancelled load turns this off again.
							view.setAdjustViewBounds(true);
							view.setScaleType(scaleType);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						ImageView view = (ImageView) arg1;
						if (view != null) {
							view.setAdjustViewBounds(false);
							view.setScaleType(scaleType);
						}
					}
				});
	}

	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		int state;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			state = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Fires when more than 12 records are stored, more are expected, no request is
			// running, the selected page is exactly ten before the adapter's end, and the last
			// stored record has a non-empty id. With 20 pages only index 10 triggers, so a jump
			// past it does not.
			if (Database.IR_GOODS_LIST != null && Database.IR_GOODS_LIST.size() > 12
					&& has_goods && !start
					&& arg0 == flipView.getAdapter().getCount() - 10
					&& Database.IR_GOODS_LIST
									.get(Database.IR_GOODS_LIST.size() - 1).get(
											"id") != null
					&& !Database.IR_GOODS_LIST
							.get(Database.IR_GOODS_LIST.size() - 1).get(
									"id").equals("")) {
				// Set before the request so later page changes cannot start a second one before
				// the callback clears it.
				start = true;
				// The request passes no message and no view, without the lock, and marks itself as
				// load-more.
				getGoodsList(Database.IR_GOODS_LIST.get(
						Database.IR_GOODS_LIST.size() - 1).get("id")
						.toString(), Constant.UID, "DOWN", null, null, false, true);
			}
		}
	}
	

	//获取夺宝列表
	public void getGoodsList(final String id, String uid, final String action,
			String mess, ViewGroup v, boolean lock, final boolean isLoadMore) {
		// Builds {"request":"GETALL","param":{id,uid,action,versioncode}} as JSON and runs it in
		// GetIRListTask with the message, view and lock flag.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("uid", uid);
		param.put("action", action);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> task = new HashMap<String, Object>();
		task.put("request", "GETALL");
		task.put("param", param);
		String taskJson = JsonHelper.toJson(task);
		final GetIRListTask getIRListTask = new GetIRListTask(mess, this, v,
				taskJson, lock);
		getIRListTask
				.execute(new TaskCallback() {
					@Override
					public void onSucceed() {
						start = false;
						// Only code 1000 counts as a successful reply; any other code falls to the
						// branch below.
						if (getIRListTask.code == 1000) {
							if (getIRListTask.IR_GOODS_LIST != null && getIRListTask.IR_GOODS_LIST.size() != 0) {
								has_goods = true;
								if (!isLoadMore) {
									no_data.setVisibility(View.GONE);
									flipView.setVisibility(View.VISIBLE);

									// A first page starts the pages afresh (each start reloads it).
									pageViews = new ArrayList<View>();
									initPageAdapter(getIRListTask.IR_GOODS_LIST);

									// A new adapter each time also returns the pager to its first
									// page.
									adapter = new AdPageAdapter(pageViews);
									flipView.setAdapter(adapter);
								} else {
									no_data.setVisibility(View.GONE);
									flipView.setVisibility(View.VISIBLE);

									// The new cards are appended to the list the adapter already
									// holds; setListViews then recounts it.
									initPageAdapter(getIRListTask.IR_GOODS_LIST);
									
									adapter.setListViews(pageViews);
									adapter.notifyDataSetChanged();
								}
							} else {
								// An empty first page shows the empty view; an empty later page
								// keeps the pages already shown.
								has_goods = false;
								if (!isLoadMore) {
									no_data.setVisibility(View.VISIBLE);
									flipView.setVisibility(View.GONE);
								}
							}
						} else {
							// A non-success code ends load-more; after a DOWN request the pager
							// stays visible, otherwise the empty view replaces it.
							has_goods = false;
							if (action.equals("DOWN")) {
								no_data.setVisibility(View.GONE);
								flipView.setVisibility(View.VISIBLE);
							} else {
								no_data.setVisibility(View.VISIBLE);
								flipView.setVisibility(View.GONE);
							}
						}
					}

					// A failure hides the pager only while no pages are shown, and re-enables
					// requests.
					@Override
					public void onFailed() {
						Toast.makeText(IRecordsAnnouncedListActivity.this,
								getResources().getString(R.id.bottom),
								Toast.LENGTH_SHORT).show();
						if (adapter == null) {
							no_data.setVisibility(View.VISIBLE);
							flipView.setVisibility(View.GONE);
						}
						// With has_goods off, paging requests no more until a reload brings a
						// non-empty reply.
						has_goods = false;
						start = false;
					}
				});
	}

	@Override
	public void onClick(final View v) {
		// Only the back button is handled; other ids fall through.
		switch (v.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:
			//左上角返回按钮
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// isLoadMore is false, so the callback discards earlier cards. Only this first request
		// gets the loading message and the container view.
		getGoodsList("", Constant.UID, "", getResources()
				.getString(R.id.hour_title), (ViewGroup) view_panicbuying,
				false, false);

	}
	
	/**
	 * Builds the number dialog with the record name as its message, the lucky number and the comma
	 * list of winner numbers. Its only button just dismisses it.
	 */
	public void showAlertDialog(String title, String luckynum, String uinfonum) {

		CustomDialogPBNumList.Builder builder = new CustomDialogPBNumList.Builder(this);
		builder.setMessage(title);
		builder.setLuckyNum(luckynum);
		builder.setMyNumber(uinfonum);

		builder.setPositiveButton(getResources().getString(R.id.my_collection_lay),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
		
	}
}
