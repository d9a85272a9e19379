/*
 * Lists goods from the NEWJIFEN request with type 2 in a grid-style adapter, with pull-to-refresh
 * and paging by page number. onStart and pulling down both request page 1, and scrolling to the
 * loading footer requests the page held in the page field. start keeps one request in flight at a
 * time, and has_goods stops paging after a reply without code 1000 or after a failure. Results
 * come through the shared Database.GOODS_INTEGRAL_GIVE_LIST, which one adapter shows for the life
 * of the activity.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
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
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIntegralGiveListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分商品列表
 * 
 */
public class IntegralCommodityActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 返回
	 */
	private RelativeLayout left_return_btn;
	/**
	 * 标题
	 */
	private TextView the_title;
	private NewPullToRefreshView list_PullToRefreshView = null;
	/**
	 * 列表
	 */
	private ListView listview;
	private SingleDoubleGoodsAdapter adapter;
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
	 * Next page to request. A successful refresh sets it to 1 and every 1000 reply adds one, so
	 * after a refresh it is 2 and after one more page it is 3.
	 */
	private int page = 1;
	private RelativeLayout no_data;
	/**
	 * 界面视图
	 */
	private View view_panicbuying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list_layout);
		Database.GOODS_INTEGRAL_GIVE_LIST = null;
		InitView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each return reloads page 1 in place of the rows, unless a load is still running.
		if (!start) {
			start = true;
			// Sends isrefresh true with a title and the page's root view; the adapter is not reset
			// here, so a return only notifies the existing one.
			getIntegralGoodsList(1, getResources()
					.getString(R.id.hour_title),
					(ViewGroup) view_panicbuying, true);
		}
	}

	@SuppressLint("InflateParams")
	private void InitView() {
		view_loading = getLayoutInflater().inflate(R.layout.loading_lay, null);
		loading_lay = (LinearLayout) view_loading.findViewById(R.string.havenot_gold);
		noGoods = (TextView) view_loading.findViewById(R.string.latest_announcement);
		view_panicbuying = findViewById(com.mx.store59108.R.id.public_list);
		no_data = (RelativeLayout) findViewById(R.string.address_is_empty);
		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		the_title.setText(getResources().getString(R.id.goods_detail_top));
		list_PullToRefreshView = (NewPullToRefreshView) findViewById(com.mx.store59108.R.id.refresh_view);
		listview = (ListView) findViewById(com.mx.store59108.R.id.list_view);
		view_panicbuying.setBackgroundColor(Database.colorvalue_background_main);
		listview.addFooterView(view_loading);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so the last position is the footer itself: 10
					// rows give a count of 11, and position 10 starts the load.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (Database.GOODS_INTEGRAL_GIVE_LIST != null
								&& has_goods && !start) {
							start = true;
							loading_lay.setVisibility(View.VISIBLE);
							// Requests the current value of the page field with no title or view
							// group and isrefresh false.
							getIntegralGoodsList(page, null, null, false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		list_PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						if (!start) {
							start = true;
							// 下拉刷新从第一页重新读取
							getIntegralGoodsList(1, "", null, true);
						}
					}
				});
		left_return_btn.setOnClickListener(this);
	}

	public void getIntegralGoodsList(int page, String title,ViewGroup viewGroup, boolean isrefresh) {
		// The body is {request: NEWJIFEN, param: {uid, type 2, p, versioncode}}, with p sent as
		// text. The page parameter hides the field, which the callback reaches through
		// IntegralCommodityActivity.this.
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("uid", Constant.UID);
		requestParam.put("type", "2");
		requestParam.put("p", String.valueOf(page));
		requestParam.put("versioncode", Constant.VERSIONCODE);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", "NEWJIFEN");
		requestMap.put("param", requestParam);
		String jsonparam = JsonHelper.toJson(requestMap);
		final GetIntegralGiveListTask getGoodsListTask = new GetIntegralGiveListTask(
				title, this, viewGroup, jsonparam, isrefresh);
		getGoodsListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				list_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				// A refresh resets the counter before the increment below, so a refreshed first
				// page leaves page at 2.
				if(isrefresh)
					IntegralCommodityActivity.this.page=1;
				if (getGoodsListTask.code == 1000) {
					IntegralCommodityActivity.this.page++;
					has_goods = true;
					noGoods.setVisibility(View.GONE);
					if(Database.GOODS_INTEGRAL_GIVE_LIST.size()==0){
						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					}else {
						no_data.setVisibility(View.GONE);
					    list_PullToRefreshView.setVisibility(View.VISIBLE);
					}
				} else {
					// Here page is the request's parameter: a failed later page keeps the rows on
					// screen, while page 1 swaps in the empty view.
					if (page > 1) {
						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					} else {
						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					}
					has_goods = false;
					noGoods.setVisibility(View.VISIBLE);
				}
				// The adapter is made once, set to grid display and bound to the shared list;
				// every later reply, whatever its code, only notifies it.
				if (adapter == null) {
					adapter = new SingleDoubleGoodsAdapter(IntegralCommodityActivity.this,Database.GOODS_INTEGRAL_GIVE_LIST);
					adapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				loading_lay.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				Toast.makeText(
						IntegralCommodityActivity.this,
						getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				// Paging stops after any failure until the next successful refresh. The empty
				// state shows only while no rows are loaded; loaded rows stay on screen.
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				if (adapter == null) {
					no_data.setVisibility(View.VISIBLE);
					list_PullToRefreshView.setVisibility(View.GONE);
				}
				has_goods = false;
				start = false;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:
			ServiceDialog
					.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		default:
			break;
		}
	}
}
