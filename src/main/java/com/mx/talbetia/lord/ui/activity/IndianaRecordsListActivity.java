/*
 * Shows the user's order records from the ORDERLIST request as a list with three status tabs,
 * pull-to-refresh and load-more paging. onStart and each tab switch go through getData, which
 * clears the shared Database.IR_GOODS_LIST and the adapter and then requests the first page.
 * Pulling down refreshes that page, and scrolling to the footer asks for the rows after the id of
 * the last loaded row. The start flag keeps one request in flight at a time. has_goods stops
 * paging once a reply lacks code 1000 or the request fails. The adapter is given handler, whose
 * message 1 opens a choice between two screens for one record.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.PBuyingListAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIRListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.photoselector.activity.SelectorActivity;
import com.mx.talbetia.sdk.videorecord.VideoNewActivity;
import com.mx.store32269.R;

import java.util.HashMap;
import java.util.Map;

public class IndianaRecordsListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 返回
	 */
	private RelativeLayout left_return_btn;
	/**
	 * 空数据界面
	 */
	private RelativeLayout no_data;
	/**
	 * 列表
	 */
	private NewPullToRefreshView list_PullToRefreshView = null;
	/**
	 * 列表
	 */
	private ListView listview;
	/**
	 * 刷新数据
	 */
	private boolean start = false;
	/**
	 * 是否还有商品item数据
	 */
	private boolean has_goods = true;
	/**
	 * 正在加载
	 */
	private LinearLayout loading_lay;
	/**
	 * 正在加载/数据加载完
	 */
	private TextView noGoods;
	/**
	 * 正在加载视图
	 */
	private View view_loading;
	/**
	 * 界面视图
	 */
	private View view_panicbuying;
	/**
	 * Session token copied from Database.USER_MAP in onCreate; it stays null when the map, the
	 * entry or its text is missing or empty, and is sent as is with every list request.
	 */
	private String token;
	/**
	 * 标题
	 */
	private TextView the_title;
	/**
	 * 全部按钮
	 */
	private TextView the_whole;
	/**
	 * 个人中心--抢购夺宝中
	 */
	private TextView the_hasin;
	/**
	 * 已揭晓
	 */
	private TextView the_has_announced;
	/**
	 * 全部RelativeLayout
	 */
	private RelativeLayout the_whole_lay;
	/**
	 * 个人中心--抢购夺宝中RelativeLayout
	 */
	private RelativeLayout the_hasin_lay;
	/**
	 * 已揭晓RelativeLayout
	 */
	private RelativeLayout the_has_announced_lay;
	/**
	 * 全部横线
	 */
	private TextView the_whole_line;
	/**
	 * 进行中横线
	 */
	private TextView the_hasin_line;
	/**
	 * 已揭晓横线
	 */
	private TextView the_has_announced_line;
	/**
	 * 当前标题
	 */
	private TextView title_name;
	/**
	 * 抢购适配器
	 */
	private PBuyingListAdapter PBLAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_list_layout);
		if (Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0)
			token = Database.USER_MAP.get("token");
		// Dropping the shared list means the scroll listener cannot page until the first request
		// of this screen has filled it again.
		Database.IR_GOODS_LIST = null;
		InitView();
	}

	/**
	 * 状态
	 */
	private String status = "";

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on the first start and on every return to the screen, reloading from the top with
		// the tab status chosen last, so a switched tab is kept after leaving and coming back.
		getData(status);
	}

	/**
	 * Binds views and listeners only and requests nothing; the first load comes from onStart,
	 * which follows onCreate.
	 */
	private void InitView() {
		view_loading = getLayoutInflater().inflate(R.layout.loading_lay, null);
		loading_lay = (LinearLayout) view_loading.findViewById(R.string.havenot_gold);
		noGoods = (TextView) view_loading.findViewById(R.string.latest_announcement);
		view_panicbuying = findViewById(R.string.cart_is_empty);
		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		the_title.setVisibility(View.GONE);
		title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(R.id.the_integral));
		no_data = (RelativeLayout) findViewById(R.string.address_is_empty);
		the_whole = (TextView) findViewById(com.mx.store59108.R.id.the_whole);
		the_hasin = (TextView) findViewById(com.mx.store59108.R.id.the_hasin);
		the_has_announced = (TextView) findViewById(com.mx.store59108.R.id.the_has_announced);
		the_whole_lay = (RelativeLayout) findViewById(com.mx.store59108.R.id.the_whole_lay);
		the_hasin_lay = (RelativeLayout) findViewById(com.mx.store59108.R.id.the_hasin_lay);
		the_has_announced_lay = (RelativeLayout) findViewById(com.mx.store59108.R.id.the_has_announced_lay);
		the_whole_line = (TextView) findViewById(com.mx.store59108.R.id.the_whole_line);
		the_hasin_line = (TextView) findViewById(com.mx.store59108.R.id.the_hasin_line);
		the_has_announced_line = (TextView) findViewById(com.mx.store59108.R.id.the_has_announced_line);
		view_panicbuying.setBackgroundColor(Database.colorvalue_background_main);
		// The All tab starts highlighted, which matches the empty initial status.
		the_whole.setTextColor(Database.colorvalue_default_maintone);
		the_whole_line.setBackgroundColor(Database.colorvalue_default_maintone);
		the_hasin_line.setBackgroundColor(Database.colorvalue_default_maintone);
		the_has_announced_line.setBackgroundColor(Database.colorvalue_default_maintone);
		list_PullToRefreshView = (NewPullToRefreshView) findViewById(com.mx.store59108.R.id.refresh_view);
		listview = (ListView) findViewById(com.mx.store59108.R.id.list_view);
		// The loading footer is added before any adapter exists and takes the last position, so
		// reaching the end of the list means the footer is visible.
		listview.addFooterView(view_loading);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer: with 20 rows the count is 21, and a load
					// starts once position 20, the footer, is visible while the list is at rest.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (Database.IR_GOODS_LIST != null && has_goods
								&& !start) {
							// Paging keys on the id of the last loaded row, so an empty list or a
							// last row with a null or empty id never triggers a load.
							if (Database.IR_GOODS_LIST.size() != 0
									&& Database.IR_GOODS_LIST
											.get(Database.IR_GOODS_LIST.size() - 1)
											.get("id") != null
									&& !Database.IR_GOODS_LIST
											.get(Database.IR_GOODS_LIST.size() - 1)
											.get("id").equals("")) {
								// start is set before the request so that a second idle event
								// cannot send another page request until a callback clears it.
								start = true;
								loading_lay.setVisibility(View.VISIBLE);
								// Action DOWN with the last id asks for the rows after it; no
								// title or view group is passed and isrefresh is false.
								getGoodsList(Database.IR_GOODS_LIST
										.get(Database.IR_GOODS_LIST.size() - 1)
										.get("id").toString(), Constant.UID,
										token, status, "DOWN", null, null,
										false);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		left_return_btn.setOnClickListener(this);
		the_whole_lay.setOnClickListener(this);
		the_hasin_lay.setOnClickListener(this);
		the_has_announced_lay.setOnClickListener(this);
		list_PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						// A pull is ignored while any request is in flight; a refresh sends an
						// empty id and action with isrefresh true, and it keeps the current
						// adapter and status.
						if (!start) {
							start = true;
							getGoodsList("", Constant.UID, token, status, "",
									"", null, true);
						}
					}
				});
	}

	/**
	 * Starts a tab from scratch: it scrolls up, reopens paging, and drops the shared list and the
	 * adapter so the next success builds a new adapter instead of notifying the old one. This
	 * first request passes a title string and the page's root view to the task.
	 */
	private void getData(String status) {
		noGoods.setVisibility(View.GONE);
		listview.setSelection(0);
		start = false;
		has_goods = true;
		Database.IR_GOODS_LIST = null;
		PBLAdapter = null;
		getGoodsList("", Constant.UID, token, status, "",
				getResources().getString(R.id.hour_title),
				(ViewGroup) view_panicbuying, false);
	}

	/**
	 * 
	 * 获取商品列表信息
	 */
	public void getGoodsList(String id, String uid, String token,
			String status, String action, String title, ViewGroup viewGroup,
			boolean isrefresh) {
		// Builds a body of the form {request: ORDERLIST, param: {id, uid, token, status, action,
		// versioncode}}; an empty id and action mean the first page, and a row id with DOWN means
		// the page after that row.
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("id", id);
		requestParam.put("uid", uid);
		requestParam.put("token", token);
		requestParam.put("status", status);
		requestParam.put("action", action);
		requestParam.put("versioncode", Constant.VERSIONCODE);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", "ORDERLIST");
		requestMap.put("param", requestParam);
		String jsonparam = JsonHelper.toJson(requestMap);
		final GetIRListTask getGoodsListTask = new GetIRListTask(title, this,
				viewGroup, jsonparam, isrefresh);
		getGoodsListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Both outcomes end the header refresh animation and clear start, which opens the
				// screen to the next load.
				list_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				// Code 1000 means rows came back; the empty view is chosen from the size of the
				// shared list that the adapter shows.
				if (getGoodsListTask.code == 1000) {
					if (Database.IR_GOODS_LIST.size() == 0) {
						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					} else {
						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}
					has_goods = true;
					noGoods.setVisibility(View.GONE);
					// The adapter is created once per getData cycle and bound to
					// Database.IR_GOODS_LIST; later pages and refreshes only notify it.
					if (PBLAdapter == null) {
						PBLAdapter = new PBuyingListAdapter(
								IndianaRecordsListActivity.this,
								Database.IR_GOODS_LIST, handler);
						listview.setAdapter(PBLAdapter);
					} else {
						PBLAdapter.notifyDataSetChanged();
					}
				} else {
					// Any other code ends paging: after a DOWN page the loaded rows stay visible,
					// while after a first page or a refresh the empty view replaces the list.
					if (action.equals("DOWN")) {
						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					} else {
						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					}
					has_goods = false;
					noGoods.setVisibility(View.VISIBLE);
				}
				loading_lay.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				Toast.makeText(
						IndianaRecordsListActivity.this,
						getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				// The empty view replaces the list only while this tab has no rows bound.
				if (PBLAdapter == null) {
					no_data.setVisibility(View.VISIBLE);
					list_PullToRefreshView.setVisibility(View.GONE);
				}
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				// has_goods stays false after a failure until getData or a successful reply sets
				// it true again.
				has_goods = false;
				start = false;
			}

		});
	}

	/**
	 * Given to PBuyingListAdapter; message 1 carries cid, bid and token in its bundle and opens a
	 * two-button dialog for that record.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				final String cid = bundle.getString("cid");
				final String bid = bundle.getString("bid");
				// This local token comes from the message and hides the activity's token field, so
				// both screens receive the value in the message.
				final String token = bundle.getString("token");
				// The negative button opens VideoNewActivity and the positive one opens
				// SelectorActivity, each with the same cid, bid and token extras.
				new AlertDialog.Builder(IndianaRecordsListActivity.this)
						.setTitle(
								getResources().getString(R.id.reply_content)
										+ "...")
						.setNegativeButton(
								getResources()
										.getString(R.id.the_gold_img),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent mIntent = new Intent(
												IndianaRecordsListActivity.this,
												VideoNewActivity.class);
										mIntent.putExtra("cid", cid);
										mIntent.putExtra("bid", bid);
										mIntent.putExtra("token", token);
										startActivity(mIntent);
									}
								})
						.setPositiveButton(
								getResources().getString(
										R.id.positiveButton),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent mIntent = new Intent(
												IndianaRecordsListActivity.this,
												SelectorActivity.class);
										mIntent.putExtra("cid", cid);
										mIntent.putExtra("bid", bid);
										mIntent.putExtra("token", token);
										startActivity(mIntent);
									}
								}).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 切换标签并重新加载
	 */
	private void TextViewChanged(int type) {

		// Every tab is reset to a fixed colour with its underline hidden, and then only the chosen
		// one is highlighted; an unknown type leaves none highlighted and loads nothing.
		the_whole.setTextColor(Color.parseColor("#777476"));
		the_hasin.setTextColor(Color.parseColor("#777476"));
		the_has_announced.setTextColor(Color.parseColor("#777476"));
		the_whole_line.setVisibility(View.INVISIBLE);
		the_hasin_line.setVisibility(View.INVISIBLE);
		the_has_announced_line.setVisibility(View.INVISIBLE);
		switch (type) {
		case 0:
			the_whole.setTextColor(Database.colorvalue_default_maintone);
			the_whole_line.setVisibility(View.VISIBLE);
			// Status values sent to the server are empty for all, 1 for the second tab and 2 for
			// the third; the field keeps the value for paging, refresh and onStart.
			status = "";
			getData(status);
			break;
		case 1:
			the_hasin.setTextColor(Database.colorvalue_default_maintone);
			the_hasin_line.setVisibility(View.VISIBLE);
			status = "1";
			getData(status);
			break;
		case 2:
			the_has_announced.setTextColor(Database.colorvalue_default_maintone);
			the_has_announced_line.setVisibility(View.VISIBLE);
			status="2";
			getData(status);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The back button shrinks more (0.75) than the tabs (0.95) before it acts; picking a tab
		// always reloads, even the one already selected.
		switch (v.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:
			ServiceDialog
					.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		case com.mx.store59108.R.id.the_whole_lay:
			ServiceDialog
					.ButtonClickZoomInAnimation(the_whole_lay, 0.95f);
			TextViewChanged(0);
			break;
		case com.mx.store59108.R.id.the_hasin_lay:
			ServiceDialog
					.ButtonClickZoomInAnimation(the_hasin_lay, 0.95f);
			TextViewChanged(1);
			break;
		case com.mx.store59108.R.id.the_has_announced_lay:
			ServiceDialog
					.ButtonClickZoomInAnimation(the_has_announced_lay, 0.95f);
			TextViewChanged(2);
			break;
		default:
			break;
		}
	}
}
