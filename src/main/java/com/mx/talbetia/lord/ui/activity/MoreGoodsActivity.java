/*
 * Shows one screen of goods with three tabs keyed by status: "" for all store goods, "1" for
 * old-goods recycling and "2" for points goods. A tab tap or onStart runs getData, which clears
 * the shared Database lists and the adapters and asks for the first page. Scrolling to the footer
 * asks for the next page, and a pull on the header reloads the tab from its start. Each request
 * builds a JSON body and hands it to a task, whose callback reads the matching Database list to
 * bind or refresh the list adapter. The fields start, has_goods and page carry paging state
 * between these calls, and status lets each callback tell whether its tab is still the one shown.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.adapter.IntegralGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.AroundStoreListTask;
import com.mx.talbetia.lord.network.task.GetIntegralGoodsListTask;
import com.mx.talbetia.lord.network.task.GetOldGoodsListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;

public class MoreGoodsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout loading_lay;
	private TextView noGoods;
	private RelativeLayout left_return_btn;
	private TextView the_title;
	private TextView title_name;
	private RelativeLayout no_data;
	private TextView text_no_data;
	private ListView listview;
	private View view_panicbuying;
	private NewPullToRefreshView list_PullToRefreshView;
	private View view_loading;
	private TextView the_whole, the_hasin, the_has_announced, the_whole_line,
			the_hasin_line, the_has_announced_line;
	private RelativeLayout the_whole_lay;
	private RelativeLayout the_hasin_lay;
	private RelativeLayout the_has_announced_lay;

	/**
	 * True while a request is in flight. Scroll and pull refresh both check it so that only one
	 * load runs at a time. getData and every callback of the current tab clear it; a reply for a
	 * tab left behind is ignored.
	 */
	private boolean start = false;
	/**
	 * Set to false when a load fails or returns a code other than 1000. While it is false the
	 * scroll handler asks for nothing more; getData or a later success sets it back to true.
	 */
	private boolean has_goods = true;
	/**
	 * Current tab key: "" for all goods, "1" for old goods, "2" for points goods. Each callback
	 * compares it with its own key, so replies for a tab the user has left are dropped.
	 */
	private String status = "";
	/**
	 * Shared by the all-goods and old-goods tabs. getData sets it to null, so the next success
	 * binds a new adapter to the other tab's list instead of notifying one built on the old list.
	 */
	private SingleDoubleGoodsAdapter adapter;
	private IntegralGoodsAdapter integralGoodsAdapter;
	/**
	 * Next page number, used only by the points tab; the other two tabs page by the id of the last
	 * loaded item.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_list_layout);
		// Starts with all three shared lists null. The scroll handler reads a null list as nothing
		// loaded yet and asks for no further page.
		Database.AROUND_STORE_GOODS_LIST = null;
		Database.GOODS_OLD_LIST = null;
		Database.GOODS_INTEGRAL_LIST = null;
		InitView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, not only after creation, so the current tab is
		// reloaded from its first page each time.
		getData(status);
	}

	private void InitView() {
		view_loading = getLayoutInflater().inflate(R.layout.loading_lay, null);
		loading_lay = (LinearLayout) view_loading
				.findViewById(R.string.havenot_gold);
		noGoods = (TextView) view_loading
				.findViewById(R.string.latest_announcement);

		view_panicbuying = findViewById(R.string.cart_is_empty);
		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);

		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);

		title_name.setVisibility(View.GONE);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(R.id.the_fraction));
		view_panicbuying.setBackgroundResource(R.color.white);
		no_data = (RelativeLayout) findViewById(R.string.address_is_empty);
		text_no_data = (TextView) findViewById(com.mx.store59108.R.id.text_no_data);
		the_whole = (TextView) findViewById(com.mx.store59108.R.id.the_whole);
		the_hasin = (TextView) findViewById(com.mx.store59108.R.id.the_hasin);
		the_has_announced = (TextView) findViewById(com.mx.store59108.R.id.the_has_announced);
		the_whole_lay = (RelativeLayout) findViewById(com.mx.store59108.R.id.the_whole_lay);

		the_hasin_lay = (RelativeLayout) findViewById(com.mx.store59108.R.id.the_hasin_lay);

		the_has_announced_lay = (RelativeLayout) findViewById(com.mx.store59108.R.id.the_has_announced_lay);
		the_whole_line = (TextView) findViewById(com.mx.store59108.R.id.the_whole_line);
		the_hasin_line = (TextView) findViewById(com.mx.store59108.R.id.the_hasin_line);
		the_has_announced_line = (TextView) findViewById(com.mx.store59108.R.id.the_has_announced_line);

		the_whole.setText(getResources().getString(R.id.change_pass_word));
		the_hasin.setText(getResources().getString(R.id.old_password));
		the_has_announced.setText(getResources().getString(R.id.show_password));
		text_no_data.setText(getResources().getString(R.id.bottom_lay));

		view_panicbuying.setBackgroundColor(Database.colorvalue_background_main);
		the_whole.setTextColor(Database.colorvalue_default_maintone);
		the_whole_line.setBackgroundColor(Database.colorvalue_default_maintone);
		the_hasin_line.setBackgroundColor(Database.colorvalue_default_maintone);
		the_has_announced_line
				.setBackgroundColor(Database.colorvalue_default_maintone);

		list_PullToRefreshView = (NewPullToRefreshView) findViewById(com.mx.store59108.R.id.refresh_view);
		listview = (ListView) findViewById(com.mx.store59108.R.id.list_view);
		// The footer holds loading_lay and noGoods, so the loading row and the end-of-list note
		// sit below the last item. It also counts in getCount.
		listview.addFooterView(view_loading);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row, the footer, in view. With 10 items
				// plus the footer, getCount is 11 and the last visible position must be 10.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {

					if (status.equals("1")) {// 旧货回收
						if (Database.GOODS_OLD_LIST != null && has_goods
								&& !start) {
							start = true;
							loading_lay.setVisibility(View.VISIBLE);
							// The old-goods and all-goods tabs page by cursor: the id of the last
							// loaded item is sent with action DOWN to ask for the items that
							// follow it.
							if ((Database.GOODS_OLD_LIST.size() != 0)
									&& (Database.GOODS_OLD_LIST.get(
											Database.GOODS_OLD_LIST.size() - 1)
											.get("id") != null)
									&& !(Database.GOODS_OLD_LIST.get(
											Database.GOODS_OLD_LIST.size() - 1)
											.get("id").equals(""))) {
								getOldGoodsList(Database.GOODS_OLD_LIST
										.get(Database.GOODS_OLD_LIST.size() - 1)
										.get("id"), "DOWN", null, null, false);
							}
						}
					} else if (status.equals("2")) {// 积分商城
						if (Database.GOODS_INTEGRAL_LIST != null && has_goods
								&& !start) {
							start = true;
							loading_lay.setVisibility(View.VISIBLE);
							// The points tab pages by number instead. page already holds the next
							// number, because each successful load increments it.
							getIntegralGoodsList(page, null, null, false);
						}
					} else {// 全部商品
						if (Database.AROUND_STORE_GOODS_LIST != null
								&& has_goods && !start) {
							start = true;
							loading_lay.setVisibility(View.VISIBLE);
							if ((Database.AROUND_STORE_GOODS_LIST.size() != 0)
									&& (Database.AROUND_STORE_GOODS_LIST
											.get(Database.AROUND_STORE_GOODS_LIST
													.size() - 1) != null)
									&& !(Database.AROUND_STORE_GOODS_LIST
											.get(Database.AROUND_STORE_GOODS_LIST
													.size() - 1).equals(""))) {
								getGoodsList(
										Database.AROUND_STORE_GOODS_LIST
												.get(Database.AROUND_STORE_GOODS_LIST
														.size() - 1).get("id"),
										"DOWN", null, null, false);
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

						// A pull does nothing while any load is running. Otherwise the tab is
						// reloaded with an empty id and action and isrefresh true, and the lists
						// stay in place until the reply comes.
						if (!start) {
							start = true;
							if (status.equals("1")) {// 旧货回收
								getOldGoodsList("", "", "", null, true);
							} else if (status.equals("2")) {// 积分商城

								// Refresh asks for page 1. onSucceed then resets page to 1
								// and increments it, so the next scroll asks for page 2.
								getIntegralGoodsList(1, "", null, true);
							} else {// 全部商品
								getGoodsList("", "",
										"", null, true);
							}
						}

					}
				});
	}

	/**
	 * Resets all three tab labels to the same grey text color and hides every underline, then
	 * highlights the chosen tab, sets status and reloads it. Tapping the tab already shown reloads
	 * it as well. Any other index only clears the highlight.
	 */
	private void TextViewChanged(int i) {
		the_whole.setTextColor(-8948618);
		the_hasin.setTextColor(-8948618);
		the_has_announced.setTextColor(-8948618);
		the_whole_line.setVisibility(View.INVISIBLE);
		the_hasin_line.setVisibility(View.INVISIBLE);
		the_has_announced_line.setVisibility(View.INVISIBLE);
		switch (i) {
		case 0:
			the_whole.setTextColor(Database.colorvalue_default_maintone);
			the_whole_line.setVisibility(View.VISIBLE);
			// status is set before getData, so late replies to the previous tab's requests fail
			// their status check and are dropped.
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
			the_has_announced
					.setTextColor(Database.colorvalue_default_maintone);
			the_has_announced_line.setVisibility(View.VISIBLE);
			status = "2";
			getData(status);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取列表
	 * */
	private void getData(String status) {
		// Resets all paging state before the first request of a tab. Clearing start lets the new
		// load begin even if a load from the old tab never returned. has_goods true and page 1
		// restart paging, and nulling the lists and adapters makes the next success bind a fresh
		// adapter.
		noGoods.setVisibility(View.GONE);
		listview.setSelection(0);
		start = false;
		has_goods = true;
		page = 1;
		Database.AROUND_STORE_GOODS_LIST = null;
		Database.GOODS_OLD_LIST = null;
		Database.GOODS_INTEGRAL_LIST = null;
		adapter = null;
		integralGoodsAdapter = null;
		// Only this first load of a tab passes a title and view_panicbuying as the parent; scroll
		// and pull loads pass a null parent.
		if (status.equals("1")) {// 旧货回收
			getOldGoodsList("", "", getResources()
					.getString(R.id.hour_title), (ViewGroup) view_panicbuying, false);
		} else if (status.equals("2")) {// 积分商城

			getIntegralGoodsList(page, getResources().getString(R.id.hour_title),
					(ViewGroup) view_panicbuying, false);
		} else {// 全部商品
			getGoodsList("", "", getResources()
					.getString(R.id.hour_title), (ViewGroup) view_panicbuying, false);
		}
	}

	/**
	 * 请求商户商品列表数据获取
	 * */
	public void getGoodsList(String id, String action, final String title,
			final ViewGroup parent, boolean isrefresh) {
		// The body is a map holding the request name and a param map, which JsonHelper turns into
		// the JSON string given to the task.
		HashMap<String, Object> map = new HashMap<String, Object>();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", Constant.UID);

		// An empty id and action ask for the list from its start, as the pull refresh does. A
		// last-item id with DOWN asks for the page after that item.
		paramMap.put("id", id);
		paramMap.put("action", action);
		paramMap.put("versioncode", Constant.VERSIONCODE);
		
		map.put("request", "GOODL");
		map.put("param", paramMap);

		final String json = JsonHelper.toJson(map);
		final AroundStoreListTask aroundStoreListTask = new AroundStoreListTask(
				title, this, parent, json, isrefresh);
		aroundStoreListTask.execute(new TaskCallback() {

			@Override
			public void onFailed() {
				// All goods is the tab with the empty status key, so this check passes only while
				// that tab is shown.
				if (!status.equals("")) {// 已切换到其他标签
					return;
				}
				Toast.makeText(MoreGoodsActivity.this,
						getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
				// A failure ends paging until getData runs again. The empty state shows only
				// while no items are loaded; loaded items stay on screen.
				list_PullToRefreshView.onHeaderRefreshComplete();
				if (adapter == null) {
					no_data.setVisibility(View.VISIBLE);
					list_PullToRefreshView.setVisibility(View.GONE);
				}
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				has_goods = false;
				start = false;
			}

			@Override
			public void onSucceed() {
				if (!status.equals("")) {// 已切换到其他标签
					return;
				}
				// onHeaderRefreshComplete runs on every outcome, so a pull in progress always
				// ends. start is cleared before the branches, so the next scroll can load whatever
				// the code was.
				list_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				// Only code 1000 takes the success branch. The size of the shared list then picks
				// between the empty panel and the list, so a first page with no items shows
				// no_data.
				if (aroundStoreListTask.code == 1000) {
					if (Database.AROUND_STORE_GOODS_LIST.size() == 0) {

						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					} else {

						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}

					has_goods = true;
					noGoods.setVisibility(View.GONE);
					// The first success after getData binds an adapter to the shared list. Later
					// pages only notify it, and it redraws from that same list object.
					if (adapter == null) {
						adapter = new SingleDoubleGoodsAdapter(
								MoreGoodsActivity.this,
								Database.AROUND_STORE_GOODS_LIST);
						adapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// For any other code, a DOWN request means items are already shown, so the
					// list stays visible and noGoods marks its end. A first load or a refresh
					// shows the empty panel instead.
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

		});

	}

	/**
	 * 请求商户积分商品列表数据获取
	 * */
	public void getIntegralGoodsList(final int pageNo, final String title,
			final ViewGroup parent, final boolean isrefresh) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", Constant.UID);
		paramMap.put("type", "1");
		// Pages are numbered from 1. pageNo is final so the callback can still test it after the
		// reply arrives.
		paramMap.put("p", String.valueOf(pageNo));
		paramMap.put("versioncode", Constant.VERSIONCODE);
		
		map.put("request", "NEWJIFEN");
		map.put("param", paramMap);

		String json = JsonHelper.toJson(map);
		final GetIntegralGoodsListTask getGoodsListTask = new GetIntegralGoodsListTask(
				title, this, parent, json, isrefresh);
		getGoodsListTask.execute(new TaskCallback() {

			@Override
			public void onFailed() {
				// The points tab key is "2"; a reply that arrives after switching away changes
				// nothing, including page.
				if (!status.equals("2")) {// 已切换到其他标签
					return;
				}
				Toast.makeText(MoreGoodsActivity.this,
						getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				// The empty state shows only while no items are loaded.
				if (integralGoodsAdapter == null) {
					no_data.setVisibility(View.VISIBLE);
					list_PullToRefreshView.setVisibility(View.GONE);
				}
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				has_goods = false;
				start = false;
			}

			@Override
			public void onSucceed() {
				if (!status.equals("2")) {// 已切换到其他标签
					return;
				}
				list_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				if(isrefresh){
					page = 1;
				}
				if (getGoodsListTask.code == 1000) {
					// page is raised only on code 1000, so the next scroll sends the number after
					// the last page that loaded.
					page++;
					if (Database.GOODS_INTEGRAL_LIST.size() == 0) {

						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					} else {

						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}

					has_goods = true;
					noGoods.setVisibility(View.GONE);
					// The points tab uses its own adapter field, built on the points list with a
					// fixed "5" argument, separate from the adapter the other two tabs share.
					if (integralGoodsAdapter == null) {
						integralGoodsAdapter = new IntegralGoodsAdapter(
								MoreGoodsActivity.this,
								Database.GOODS_INTEGRAL_LIST, "5");
						listview.setAdapter(integralGoodsAdapter);
					} else {
						integralGoodsAdapter.notifyDataSetChanged();
					}
				} else {
					// The cursor tabs test action DOWN here; the points tab tests pageNo > 1
					// instead to tell a next-page request from a first load or a refresh, which
					// both send 1.
					if(pageNo > 1){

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

		});

	}

	/**
	 * 请求商户旧货回收商品列表数据获取
	 * */
	public void getOldGoodsList(String id, String action, final String title,
			final ViewGroup parent, boolean isrefresh) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", Constant.UID);

		paramMap.put("id", id);
		paramMap.put("action", action);
		paramMap.put("versioncode", Constant.VERSIONCODE);
		
		// Same request shape as getGoodsList but named DGLIST, so the old-goods tab pages by last
		// id and DOWN in the same way.
		map.put("request", "DGLIST");
		map.put("param", paramMap);

		String json = JsonHelper.toJson(map);
		final GetOldGoodsListTask getGoodsListTask = new GetOldGoodsListTask(
				title, this, parent, json, isrefresh);
		getGoodsListTask.execute(new TaskCallback() {

			@Override
			public void onFailed() {
				if (!status.equals("1")) {// 已切换到其他标签
					return;
				}
				Toast.makeText(MoreGoodsActivity.this,
						getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				// The empty state shows only while no items are loaded.
				if (adapter == null) {
					no_data.setVisibility(View.VISIBLE);
					list_PullToRefreshView.setVisibility(View.GONE);
				}
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				has_goods = false;
				start = false;
			}

			@Override
			public void onSucceed() {
				// Old goods is the tab with status "1"; replies to this request that arrive on any
				// other tab are dropped.
				if (!status.equals("1")) {// 已切换到其他标签
					return;
				}
				list_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				if (getGoodsListTask.code == 1000) {
					if (Database.GOODS_OLD_LIST.size() == 0) {

						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					} else {

						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}

					has_goods = true;
					noGoods.setVisibility(View.GONE);
					// Uses the shared adapter field as well. The reset in getData stops an adapter
					// bound to the all-goods list from being reused here.
					if (adapter == null) {
						adapter = new SingleDoubleGoodsAdapter(
								MoreGoodsActivity.this,
								Database.GOODS_OLD_LIST);
						adapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// As for all goods, a DOWN request that gets a code other than 1000 keeps the
					// loaded items on screen and shows noGoods.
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

		});

	}

	@Override
	public void onClick(View v) {
		// Each tap first runs ServiceDialog.ButtonClickZoomInAnimation on the tapped view, with
		// 0.75 for the back button and 0.95 for the tabs. Then it closes the screen or switches
		// the tab.
		switch (v.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		case com.mx.store59108.R.id.the_whole_lay:
			ServiceDialog.ButtonClickZoomInAnimation(the_whole_lay, 0.95f);
			// Index 0 selects all goods, 1 selects old goods and 2 selects points goods, matching
			// the cases in TextViewChanged.
			TextViewChanged(0);
			break;
		case com.mx.store59108.R.id.the_hasin_lay:
			ServiceDialog.ButtonClickZoomInAnimation(the_hasin_lay, 0.95f);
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
