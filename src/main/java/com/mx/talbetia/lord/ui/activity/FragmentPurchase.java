/*
 * Shows goods fetched with the "PEOBUY" request, in either a single-column ListView or a
 * two-column GridView, with one adapter over the shared Database.GOODS_VIP_LIST behind both.
 * onCreateView clears that list and the adapter, inflates the layout, wires widgets in
 * InitVipGoodsPager, requests the first batch and attaches a pull refresh listener to each view.
 * Later loads use a cursor: scrolling to the end sends the last item's id with action "DOWN",
 * while the first load and refreshes send an empty id and action. start blocks scroll loads and
 * pull refreshes while one is pending, and has_goods stops scroll loads after an empty or failed
 * response.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetVipGoodsListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;

public class FragmentPurchase extends Fragment implements View.OnClickListener {

		private Context context;
	//记录单双列按钮的状态
	private boolean single_double = false;
	/**
	 * Shows the two-column layout with the same adapter as purchase_listview, and only one of
	 * their refresh containers is visible at a time.
	 */
	private GridView mGridView;
	private ListView purchase_listview;
	/**
	 * Both refresh containers are completed in every callback, because either one may have started
	 * the request.
	 */
	private NewPullToRefreshView list_PullToRefreshView;
	private NewPullToRefreshView mGrid_PullToRefreshView;
	// 单双列适配器
	private SingleDoubleGoodsAdapter SDGoodsAdapter;

	private View view_purchase;
	/**
	 * Set before each scroll or pull load and cleared in both callbacks.
	 */
	private boolean start = false;// 是否正在读取数据
	/**
	 * Becomes false on a non-1000 code or a failure; a pull refresh that returns 1000 sets it true
	 * again.
	 */
	private boolean has_goods = true;// 是否有更多的宝贝
	private View view_loading_more;// 底部正在加载栏
	private LinearLayout loading_lay;
	private TextView noGoods;// 数据为空时提示文字

	private RelativeLayout left_return_btn;
	private TextView the_title;
	private TextView title_name;
	// 单双列切换按钮的父容器
	private RelativeLayout right_single_double_row;
	// 单双列切换图标
	private ImageView single_double_row;

	/**
	 * Stores index in the argument Bundle, so the framework hands it back when it recreates the
	 * fragment.
	 */
	public static FragmentPurchase newInstance(int index) {
		FragmentPurchase f = new FragmentPurchase();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	/**
	 * 初始化
	 */
	private void InitVipGoodsPager() {
		// Needs view_purchase and view_loading_more inflated first, which onCreateView does before
		// calling this.
		loading_lay = (LinearLayout) view_loading_more
				.findViewById(R.string.havenot_gold);
		noGoods = (TextView) view_loading_more
				.findViewById(R.string.latest_announcement);

		// 标题栏
		left_return_btn = (RelativeLayout) view_purchase
				.findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
		left_return_btn.setVisibility(View.GONE);
		the_title = (TextView) view_purchase
				.findViewById(com.mx.store59108.R.id.the_title);
		the_title.setVisibility(View.GONE);
		title_name = (TextView) view_purchase
				.findViewById(com.mx.store59108.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(R.id.preview_view));

		// 单双列切换按钮的父容器
		right_single_double_row = (RelativeLayout) view_purchase
				.findViewById(com.mx.store59108.R.id.right_single_double_row);
		right_single_double_row.setVisibility(View.VISIBLE);
		// 单双列切换图标
		single_double_row = (ImageView) view_purchase
				.findViewById(com.mx.store59108.R.id.single_double_row);

		view_purchase.setBackgroundColor(Database.colorvalue_background_main);

		// The starting icon matches single_double false, meaning the single-column list is shown.
		ServiceDialog.setSDCardBitmap(single_double_row, "qmg_qh_2.png",
				ImageView.ScaleType.FIT_CENTER, context);

		list_PullToRefreshView = (NewPullToRefreshView) view_purchase
				.findViewById(R.string.receiving_contacts);
		purchase_listview = (ListView) view_purchase
				.findViewById(R.string.contact_phone_number);
		// 双列显示
		mGrid_PullToRefreshView = (NewPullToRefreshView) view_purchase
				.findViewById(R.string.mobile_phone);
		mGridView = (GridView) view_purchase
				.findViewById(R.string.choose_contact_address);

		// Only the ListView gets the footer, so the loading and empty messages are part of the
		// list.
		purchase_listview.addFooterView(view_loading_more);

		// ListView滚动监听
		purchase_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For the list, getCount() includes the footer, so this fires once the footer is
				// visible and scrolling has stopped.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (Database.GOODS_VIP_LIST != null) {
						if (has_goods) {
							if (!start) {// 正在读取数据的时候不进行重复提交读取数据的命令
								// The last item's id is the cursor for the next batch; e.g. if the
								// last item's id is "57" the request sends id "57" with action
								// "DOWN", and an empty list or a null or empty id sends nothing.
								if (Database.GOODS_VIP_LIST.size() != 0
										&& (Database.GOODS_VIP_LIST
												.get(Database.GOODS_VIP_LIST
														.size() - 1).get("id") != null && !Database.GOODS_VIP_LIST
												.get(Database.GOODS_VIP_LIST
														.size() - 1).get("id")
												.equals(""))) {
									start = true;
									loading_lay.setVisibility(View.VISIBLE);
									getVipGoodsList(
											Database.GOODS_VIP_LIST.get(
													Database.GOODS_VIP_LIST
															.size() - 1).get(
													"id"), Constant.UID,
											"DOWN", null, null, false);// 读取数据
								}
							}
						}
					}
				}
			}

		});

		// GridView滚动监听
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same rule as the list, but the grid has no footer, so here the last position is
				// the last item itself.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (Database.GOODS_VIP_LIST != null) {
						if (has_goods) {
							if (!start) {// 正在读取数据的时候不进行重复提交读取数据的命令
								if (Database.GOODS_VIP_LIST.size() != 0
										&& (Database.GOODS_VIP_LIST
										.get(Database.GOODS_VIP_LIST
												.size() - 1).get("id") != null && !Database.GOODS_VIP_LIST
										.get(Database.GOODS_VIP_LIST
												.size() - 1).get("id")
										.equals(""))) {
									start = true;
									loading_lay.setVisibility(View.VISIBLE);
									getVipGoodsList(
											Database.GOODS_VIP_LIST.get(
													Database.GOODS_VIP_LIST
															.size() - 1).get(
													"id"), Constant.UID,
											"DOWN", null, null, false);// 读取数据
								}
							}
						}
					}
				}
			}

		});

	}

	/**
	 * 获取VIP商品列表
	 */

	@SuppressWarnings("static-access")
	public void getVipGoodsList(String id, final String uid,
			final String action, String tag, ViewGroup view,
			final boolean isrefresh) {
		// Sends the JSON {"request":"PEOBUY","param":{id,uid,action,versioncode}}; tag, view and
		// isrefresh are passed to the task, and the callbacks here do not read isrefresh.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("uid", uid);
		param.put("action", action);
		param.put("versioncode", Constant.VERSIONCODE);

		HashMap<String, Object> main_map = new HashMap<String, Object>();
		main_map.put("request", "PEOBUY");
		main_map.put("param", param);
		String input = JsonHelper.toJson(main_map);

		final GetVipGoodsListTask getVipListTask = new GetVipGoodsListTask(tag,
				context, view, input, isrefresh);
		getVipListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				list_PullToRefreshView.onHeaderRefreshComplete();
				mGrid_PullToRefreshView.onHeaderRefreshComplete();
				start = false;

				// On code 1000 the adapter is created once and set on both views, and later
				// successes only notify it; no page counter is kept, because the next cursor is
				// read from the list's last item at scroll time.
				if (getVipListTask.code == 1000) {// 1000：当前的数据读取成功,可显示
					has_goods = true;
					noGoods.setVisibility(View.GONE);

					if (SDGoodsAdapter == null) {
						SDGoodsAdapter = new SingleDoubleGoodsAdapter(context,
								Database.GOODS_VIP_LIST);
						purchase_listview.setAdapter(SDGoodsAdapter);
						mGridView.setAdapter(SDGoodsAdapter);
					} else {
						SDGoodsAdapter.notifyDataSetChanged();
					}
				} else {// 其他：当前页暂无数据
					// Other codes leave the adapter as it is and stop scroll loads.
					has_goods = false;

					noGoods.setVisibility(View.VISIBLE);
				}

				loading_lay.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				// A failure ends both pull headers and sets has_goods false, so only a pull
				// refresh can resume loading.
				Toast.makeText(context,
						getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				mGrid_PullToRefreshView.onHeaderRefreshComplete();
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				has_goods = false;
				start = false;
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared so this new view builds its adapter over a fresh list on the first success.
		Database.GOODS_VIP_LIST = null;
		SDGoodsAdapter = null;

		view_purchase = inflater
				.inflate(R.layout.home_purchase_lay, null);
		view_loading_more = inflater.inflate(R.layout.loading_lay, null);
		InitVipGoodsPager();
		// The first load sends an empty id and action, a string tag and the root view.
		getVipGoodsList("", Constant.UID, "",
				getResources().getString(R.id.hour_title),
				(ViewGroup) view_purchase, false);// 获取商品列表

		// 下拉刷新PullToRefreshView
		list_PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						// A pull sends the same empty id and action as the first load, with
						// isrefresh true and an empty tag; both views use the same handler, so
						// either one can start the refresh.
						if (!start) {
							start = true;
							getVipGoodsList("", Constant.UID, "", "", null,
									true);
						}
					}
				});
		mGrid_PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						if (!start) {
							start = true;
							getVipGoodsList("", Constant.UID, "", "", null,
									true);// 获取商品列表
						}
					}
				});

		right_single_double_row.setOnClickListener(this);

		return view_purchase;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context is taken once here and used by the task, the adapter, the toasts and the icon
		// loading.
		context = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 右上角图标
		case com.mx.store59108.R.id.right_single_double_row:
			ServiceDialog.ButtonClickZoomInAnimation(
					right_single_double_row, 0.85f);
			// Before the first successful load the adapter is null and there is nothing to switch,
			// so the tap changes neither the flag nor the icon.
			if (SDGoodsAdapter == null) {
				break;
			}
			// Example: a tap while the list is shown sets the flag true, switches the adapter to
			// SHOW_GIRD, hides the list container and shows the grid container; the next tap
			// reverses all of this.
			if (!single_double) {// 切换为双列显示
				single_double = true;
				// 单双列切换图标
				if (ServiceDialog.setSDCardBitmap(single_double_row,
						"qmg_qh_1.png", ImageView.ScaleType.FIT_CENTER,
						context)) {
					single_double_row.setImageResource(R.drawable.qmg_qh_1);
				}

				if (SDGoodsAdapter != null) {
					SDGoodsAdapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
					list_PullToRefreshView.setVisibility(View.GONE);
					mGrid_PullToRefreshView.setVisibility(View.VISIBLE);
				}
			} else {
				single_double = false;
				// 单双列切换图标
				if (ServiceDialog.setSDCardBitmap(single_double_row,
						"qmg_qh_2.png", ImageView.ScaleType.FIT_CENTER,
						context)) {
					single_double_row.setImageResource(R.drawable.qmg_qh_2);
				}

				if (SDGoodsAdapter != null) {
					SDGoodsAdapter.setShowType(SingleDoubleGoodsAdapter.SHOW_LIST);
					list_PullToRefreshView.setVisibility(View.VISIBLE);
					mGrid_PullToRefreshView.setVisibility(View.GONE);
				}
			}

			// Notifying the adapter rebuilds the rows in the new show type.
			if (SDGoodsAdapter != null) {
				SDGoodsAdapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}

	}

}
