/*
 * Shows a points goods list whose header holds the points balance and three shortcut buttons, and
 * fetches pages from the server as they are needed. onCreateView clears the shared
 * Database.GOODS_INTEGRAL_LIST, the adapter and the paging state, inflates the list, header and
 * footer layouts, wires them in InitView, and requests page 1. Scrolling to the end asks for the
 * current page, while pulling down asks for page 1 again and also refreshes the balance. Each
 * goods request sets start before it runs and both callbacks clear it, so scroll and pull loads
 * cannot overlap. onStart relies on InitView having already set total_integral_num, because it
 * writes the balance or "0" there.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.IntegralGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.network.task.GetIntegralGoodsListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;

public class FragmentIntegralShopping extends Fragment implements
		View.OnClickListener {
	private Context context;//上下文
	private View view_panicbuying;
	private ListView listview;
	private IntegralGoodsAdapter integralGoodsAdapter;
	private boolean start = false;// 是否正在读取数据
	/**
	 * Becomes false when a response code is not 1000 or a request fails; scroll loads then stop
	 * until a pull refresh returns code 1000.
	 */
	private boolean has_goods = true;// 是否有更多的宝贝
	private View view_loading;// 底部正在加载栏
	private LinearLayout loading_lay;
	private TextView noGoods;//数据为空时提示文字
	/**
	 * Holds the page that the next scroll load requests, and only the goods success callback
	 * changes it; e.g. after the first load succeeds it is 2, so scrolling to the end requests
	 * page 2.
	 */
	private int page = 1;// 本次是从哪一页开始

	private View my_title;
	private View headlan_view;// 读头部抬头
	private RelativeLayout headlan_title;
	private TextView total_integral_num;
	private TextView game_integral;
	private TextView shopping_integral;
	private TextView periphery_integral;
	private LinearLayout headlan_lay1;
	private LinearLayout game_integral_lay;// 已用游戏积分点击按钮
	private LinearLayout shopping_integral_lay;// 积分商品点击按钮
	private LinearLayout periphery_integral_lay;// 周边产品点击按钮
	private ImageView game_integral_img;
	private ImageView shopping_integral_img;
	private ImageView periphery_integral_img;

	private NewPullToRefreshView list_PullToRefreshView;// 宝贝的下拉刷新控件

	/**
	 * Stores index in the fragment's argument Bundle, so the framework hands it back when it
	 * recreates the fragment.
	 */
	public static FragmentIntegralShopping newInstance(int index) {
		FragmentIntegralShopping f = new FragmentIntegralShopping();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	/**
	 * 初始化布局
	 */
	private void InitView() {
		// Needs view_loading, headlan_view and view_panicbuying already inflated, which
		// onCreateView does before calling this; the scroll, refresh and request callbacks use the
		// widgets found here.
		loading_lay = (LinearLayout) view_loading
				.findViewById(R.string.havenot_gold);
		noGoods = (TextView) view_loading
				.findViewById(R.string.latest_announcement);

		headlan_title = (RelativeLayout) headlan_view
				.findViewById(R.string.no_integral);
		total_integral_num = (TextView) headlan_view
				.findViewById(R.string.income);
		game_integral = (TextView) headlan_view
				.findViewById(R.string.integral_details2);
		shopping_integral = (TextView) headlan_view
				.findViewById(R.string.for_failure);
		periphery_integral = (TextView) headlan_view
				.findViewById(R.string.starting_time);
		headlan_lay1 = (LinearLayout) headlan_view
				.findViewById(R.string.refreshing);
		game_integral_lay = (LinearLayout) headlan_view
				.findViewById(R.string.spending);
		shopping_integral_lay = (LinearLayout) headlan_view
				.findViewById(R.string.warranty_card_has);
		periphery_integral_lay = (LinearLayout) headlan_view
				.findViewById(R.string.product_name);
		game_integral_img = (ImageView) headlan_view
				.findViewById(R.string.the_balance);
		shopping_integral_img = (ImageView) headlan_view
				.findViewById(R.string.havenot_card);
		periphery_integral_img = (ImageView) headlan_view
				.findViewById(R.string.product_identification);


		// 下拉刷新控件
		list_PullToRefreshView = (NewPullToRefreshView) view_panicbuying
				.findViewById(com.mx.store59108.R.id.refresh_view);
		// 商品列表
		listview = (ListView) view_panicbuying.findViewById(com.mx.store59108.R.id.list_view);
		my_title = view_panicbuying.findViewById(R.string.visit_the);// 头部
		// The layout's own title bar is hidden, so the header view added below is the top of the
		// list.
		my_title.setVisibility(View.GONE);

		view_panicbuying.setBackgroundColor(Database.colorvalue_background_main);
		headlan_lay1.setBackgroundColor(Database.colorvalue_background_main);

		game_integral.setTextColor(Database.colorvalue_font_main);
		shopping_integral.setTextColor(Database.colorvalue_font_main);
		periphery_integral.setTextColor(Database.colorvalue_font_main);


		ServiceDialog.setSDCardBitmap(headlan_title, "jf_top_dw.png",
				context);
		ServiceDialog.setSDCardBitmap(game_integral_img, "jf_yxjf.png",
				ImageView.ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(shopping_integral_img, "jf_gwjf.png",
				ImageView.ScaleType.FIT_CENTER, context);

		ServiceDialog.setSDCardBitmap(periphery_integral_img, "jf_zbjf.png",
				ImageView.ScaleType.FIT_CENTER, context);

		// Header and footer are added here, before the first successful load sets the adapter, and
		// both count in getCount().
		listview.addHeaderView(headlan_view);// 给listview动态添加头部
		listview.addFooterView(view_loading);// 给listview动态添加底部

		// listview滚动监听
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount() includes the header and footer, so this fires when the footer comes
				// into view; e.g. header, 10 goods and footer give a count of 12, and the load
				// starts once position 11 is visible and scrolling has stopped.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Skipped while the shared list is null, as onCreateView leaves it.
					if (Database.GOODS_INTEGRAL_LIST != null) {
						if (has_goods) {
							if (!start) {// 正在读取数据的时候不进行重复提交读取数据的命令
								start = true;
								loading_lay.setVisibility(View.VISIBLE);
								// Passes a null tag and view and isrefresh false, so the callback
								// keeps page and increments it on success.
								getIntegralGoodsList(page, null, null, false);// 读取数据
							}
						}
					}
				}
			}
		});
		list_PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
					public void onHeaderRefresh(NewPullToRefreshView view) {
						if (!start) {// 正在读取数据的时候不进行重复提交读取数据的命令
							start = true;
							// 下拉刷新从第一页重新读取
							getIntegralGoodsList(1, "", null, true);
							// The balance request is not covered by start; it runs only with a
							// non-empty token, otherwise the balance shows "0".
							if (Database.USER_MAP != null
									&& Database.USER_MAP.get("token") != null
									&& Database.USER_MAP.get("token").length() != 0) {
								getIntegralDetailsList();
							} else {
								total_integral_num.setText("0");
							}
						}
					}
				});
		game_integral_lay.setOnClickListener(this);
		shopping_integral_lay.setOnClickListener(this);
		periphery_integral_lay.setOnClickListener(this);
	}

	/**
	 * 获取积分余额
	 */
	public void getIntegralDetailsList() {
		// Reads the token without a null check, so callers must confirm a non-empty token first,
		// as InitView and onStart do; the JSON wraps request "CJFD" and a param map of token, uid
		// and versioncode.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", Database.USER_MAP.get("token"));
		param.put("uid", Constant.UID);
		param.put("versioncode", Constant.VERSIONCODE);

		HashMap<String, Object> main_map = new HashMap<String, Object>();
		main_map.put("request", "CJFD");
		main_map.put("param", param);
		String input = JsonHelper.toJson(main_map);

		final GetIntegralDetailsListTask getIntegralDetailsListTask = new GetIntegralDetailsListTask(
				"", context, input);
		getIntegralDetailsListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Shows the "balance" value of the first entry; a null or empty list shows "0",
				// the same as a failed request.
				if (getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST != null) {
					if (getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST.size() != 0) {
						String msg = getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST
								.get(0).get("balance");
						total_integral_num.setText(msg);
					}else{
						total_integral_num.setText("0");
					}
				}else{
					total_integral_num.setText("0");
				}

			}

			@Override
			public void onFailed() {
				total_integral_num.setText("0");
			}
		});
	}
	/**
	 * 获取产品积分列表
	 */

	public void getIntegralGoodsList(int p, String tag, ViewGroup view,
			final boolean isrefresh) {
		// Builds the "NEWJIFEN" request with type "1" and page p; tag and view go to the task
		// unchanged, and the first load is the only caller that passes a string tag and the root
		// view.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("type", "1");
		param.put("p", String.valueOf(p));
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> main_map = new HashMap<String, Object>();
		main_map.put("request", "NEWJIFEN");
		main_map.put("param", param);
		String input = JsonHelper.toJson(main_map);
		final GetIntegralGoodsListTask getGoodsListTask = new GetIntegralGoodsListTask(
				tag, context, view, input, isrefresh);
		getGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Each success ends the pull header and clears start, whether the request came
				// from the first load, a scroll or a pull.
				list_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				// Worked example: a refresh returning code 1000 sets page to 1 and then 2; a
				// scroll load of page 3 returning 1000 leaves page 4; any other code leaves page
				// unchanged and stops scroll loads.
				if (isrefresh)// 如果是下拉进行刷新
				{
					page = 1;// 从第一页开始
				}
				if (getGoodsListTask.code == 1000) {// 1000当前的数据读取成功
					page++;// 页码增1
					has_goods = true;// 读取成功,说明还有更多宝贝
					noGoods.setVisibility(View.GONE);
				} else {
					has_goods = false;
					// noGoods sits in the footer, so the empty notice appears below any rows
					// already shown.
					noGoods.setVisibility(View.VISIBLE);
				}
				// The adapter is built once per view over the shared list. Later loads only call
				// notifyDataSetChanged, so it shows whatever that list holds.
				if (integralGoodsAdapter == null) {
					integralGoodsAdapter = new IntegralGoodsAdapter(
							context,
							Database.GOODS_INTEGRAL_LIST, "5");
					listview.setAdapter(integralGoodsAdapter);
				} else {
					integralGoodsAdapter.notifyDataSetChanged();
				}
				loading_lay.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				// A failure also sets has_goods false, so after it only a pull refresh can start
				// another goods load.
				Toast.makeText(context,
						getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				has_goods = false;
				start = false;
			}

		});
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared so a recreated view starts from page 1 with its own list and adapter, and no pull
		// or scroll load runs beside this first load.
		Database.GOODS_INTEGRAL_LIST = null;
		integralGoodsAdapter = null;
		page = 1;
		start = true;

		// Inflated without a parent; the header and footer are attached through addHeaderView and
		// addFooterView, and the root is returned to the framework.
		view_panicbuying = inflater
				.inflate(R.layout.public_list_layout, null);
		headlan_view = inflater.inflate(
				R.layout.integralshopping_headlan_lay, null);
		view_loading = inflater.inflate(R.layout.loading_lay, null);
		InitView();
		// The first load is the only call that passes a string tag and the root view to the task.
		getIntegralGoodsList(page,
				getResources().getString(R.id.hour_title), (ViewGroup) view_panicbuying, false);

		return view_panicbuying;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context is taken once here and used later by the tasks, the adapter, the toasts and the
		// started activities.
		context = getActivity();
	}

	@Override
	public void onStart() {
		// Runs each time the fragment starts, so the balance is fetched again on every return to
		// this screen, including after login.
		super.onStart();
		if (Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			getIntegralDetailsList();
		} else {
			total_integral_num.setText("0");
		}
	}
	@Override
	public void onClick(View view) {
		// Every branch first plays the 0.9 zoom animation on the tapped layout; the game points
		// and details buttons open LoginActivity when the token is missing or empty, while the
		// commodity button opens its activity without a token check.
		switch (view.getId()) {
		// 已用游戏积分
		case R.string.spending:
			ServiceDialog.ButtonClickZoomInAnimation(game_integral_lay, 0.9f);
			if (Database.USER_MAP == null || Database.USER_MAP.get("token") == null
					|| Database.USER_MAP.get("token").length() == 0){
				startActivity(new Intent(context, LoginActivity.class));
			}else {
				startActivity(new Intent(context, GameIntegralListActivity.class));
			}
			break;
		// 积分商品
		case R.string.warranty_card_has:
			ServiceDialog.ButtonClickZoomInAnimation(shopping_integral_lay, 0.9f);
			startActivity(new Intent(context,
					IntegralCommodityActivity.class));
			break;
		// 周边
		case R.string.product_name:
			ServiceDialog.ButtonClickZoomInAnimation(periphery_integral_lay, 0.9f);
			if (Database.USER_MAP == null || Database.USER_MAP.get("token") == null
					|| Database.USER_MAP.get("token").length() == 0){
				startActivity(new Intent(context, LoginActivity.class));
			}else {
				startActivity(new Intent(context, IntegralDetailsActivity.class));
			}


			break;
		default:
			break;
		}

	}
}
