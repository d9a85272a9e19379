/*
 * Shows a paged game ranking list for the "rid" given in the launching intent, with
 * pull-to-refresh and loading the next page when the list is scrolled to its footer. getList sends
 * a "GAMESCORE" JSON request through GetGameRankingListTask, and its callbacks switch between the
 * list, the empty view and the footer's loading or no-more text. The start flag lets only one
 * request run at a time, has_goods stops footer paging after a miss, and page holds the next page
 * to ask for. The adapter reads rows from the static Database.GameRanking_LIST and is only
 * notified after each successful response.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetGameRankingListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView.OnHeaderRefreshListener;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GameRankingListActivity extends BaseActivity implements OnClickListener {

	private View top;
	private TextView the_title;
	private TextView title_name;
	private RelativeLayout left_return_btn;
	private RelativeLayout no_data;
	private NewPullToRefreshView list_PullToRefreshView;
	private ListView listView;
	private GameAdapter adapter;
	private View view_loading_more;
	private LinearLayout loading_lay;
	private TextView noGoods;
	private View layout;
	/**
	 * True while a request is in flight; both triggers set it before calling getList and both
	 * callbacks clear it, so scrolling and pulling cannot start overlapping requests.
	 */
	private boolean start = false;
	/**
	 * Goes false after a non-1000 response or a failure, which blocks footer paging until a later
	 * successful response, such as a pull-to-refresh, sets it back.
	 */
	private boolean has_goods = true;
	/**
	 * Next page number to request; it starts at 1 and goes up by one per successful response.
	 */
	private int page = 1;
	/**
	 * Stays empty unless the intent carries a non-empty "rid" extra.
	 */
	private String rid = "";
	
	@SuppressLint("InflateParams")
	private void initview(){
		view_loading_more = getLayoutInflater().inflate(R.layout.loading_lay, null);
		loading_lay = (LinearLayout) view_loading_more.findViewById(R.string.havenot_gold);
		noGoods = (TextView) view_loading_more.findViewById(R.string.latest_announcement);
		layout = findViewById(com.mx.store59108.R.id.public_list);
		top = findViewById(R.string.visit_the);
		no_data = (RelativeLayout) findViewById(R.string.address_is_empty);
		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
		the_title.setVisibility(View.GONE);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(R.id.mall_address));
		left_return_btn.setOnClickListener(this);
		top.setBackgroundColor(Database.colorvalue_default_maintone);
		title_name.setTextColor(Color.WHITE);
		noGoods.setTextColor(Color.WHITE);
		list_PullToRefreshView = (NewPullToRefreshView) findViewById(com.mx.store59108.R.id.refresh_view);
		listView = (ListView) findViewById(com.mx.store59108.R.id.list_view);
		// The footer is added before any adapter is set; ListView on platform versions before
		// KitKat only accepts footers before setAdapter.
		listView.addFooterView(view_loading_more);
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当已经停止滚动时
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& null != Database.GameRanking_LIST
						&& has_goods
						&& !start) {
					start = true;
					loading_lay.setVisibility(View.VISIBLE);
					// Asks for the current page counter with no tag or group, unlike the first
					// load in onCreate.
					getList(rid, page, null, null, false);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		list_PullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				if(!start) {
					start = true;
					// A refresh always asks for page 1 and passes isrefresh so the success
					// callback resets the counter.
					getList(rid, 1, "", null, true);
				}
			}
		});
	}
	
	/**
	 * pageNo is sent as the string parameter "p". isrefresh makes a
	 * successful response restart paging from page 1.
	 */
	public void getList(String rankId, int pageNo, String tag, ViewGroup group, boolean isrefresh) {
		// The request body is {"request":"GAMESCORE","param":{rid, uid, token, p, versioncode}}
		// serialised by JsonHelper.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("rid", rankId);
		param.put("uid", Constant.UID);
		// 娱乐中心不要求登录，未登录时 token 为空
		param.put("token", Database.USER_MAP == null ? "" : Database.USER_MAP.get("token"));
		param.put("p", ""+pageNo);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "GAMESCORE");
		request.put("param", param);
		String json = JsonHelper.toJson(request);
		final GetGameRankingListTask getListTask = new GetGameRankingListTask(tag, 
				this, group, json, isrefresh);
		getListTask.execute(new TaskCallback[] {
				new TaskCallback() {
					public void onSucceed() {
						list_PullToRefreshView.onHeaderRefreshComplete();
						// The reset comes before the increment below, so a refresh that returns
						// 1000 leaves page at 2 and the next footer load asks for page 2.
						if(isrefresh) {
							page = 1;
						}
						// Only code 1000 counts as a page with data; any other code is treated as
						// no more rows.
						if (getListTask.code == 1000) {
							page++;
							// Assumes the task has set Database.GameRanking_LIST by now; an empty
							// list swaps the list for the empty view.
							if(Database.GameRanking_LIST.size() == 0) {
								no_data.setVisibility(View.VISIBLE);
								list_PullToRefreshView.setVisibility(View.GONE);
							} else {
								no_data.setVisibility(View.GONE);
								list_PullToRefreshView.setVisibility(View.VISIBLE);
							}
							has_goods = true;
							noGoods.setVisibility(View.GONE);
							// The adapter is built once and keeps the list object it was given, so
							// later pages only need notifyDataSetChanged while the shared field
							// still refers to that object.
							if(adapter == null){
								adapter = new GameAdapter(GameRankingListActivity.this, Database.GameRanking_LIST);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						} else {
							// A miss on a later page keeps the loaded rows on screen and shows the
							// footer's no-more text; a miss on page 1 shows the empty view
							// instead. For example, if page 3 returns another code, pages 1 and 2
							// stay visible.
							if(pageNo > 1) {
								no_data.setVisibility(View.GONE);
								list_PullToRefreshView.setVisibility(View.VISIBLE);
							} else {
								no_data.setVisibility(View.VISIBLE);
								list_PullToRefreshView.setVisibility(View.GONE);
							}
							has_goods = false;
							noGoods.setVisibility(View.VISIBLE);
						}
						// Clearing start here, after all view updates, re-enables both the scroll
						// and the pull trigger.
						start = false;
						loading_lay.setVisibility(View.GONE);
					}
					// A failure shows the empty view only while no rows are loaded; loaded rows
					// stay visible and can be pulled to refresh.
					public void onFailed() {
						// The header animation is stopped on failure too, so the pull view does
						// not stay in its refreshing state.
						list_PullToRefreshView.onHeaderRefreshComplete();
						Toast.makeText(GameRankingListActivity.this, 
								getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
						has_goods = false;
						start = false;
						loading_lay.setVisibility(View.GONE);
						noGoods.setVisibility(View.VISIBLE);
						if (adapter == null) {
							no_data.setVisibility(View.VISIBLE);
							list_PullToRefreshView.setVisibility(View.GONE);
						}
					}
				}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it plays a shrink animation and then closes the
		// activity.
		switch (v.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_list_layout);
		// Clears rows left from an earlier opening, which also keeps footer paging off until the
		// first response arrives.
		Database.GameRanking_LIST = null;
		if(getIntent().getStringExtra("rid") != null && 
				!getIntent().getStringExtra("rid").equals("")) {
			rid = getIntent().getStringExtra("rid");
		}
		initview();
		// The first load passes a tag string and the list container as the group, with page still
		// 1.
		getList(rid, page, getResources().getString(R.id.hour_title), (ViewGroup) layout, false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Binds each row map by its "logo", "phone", "score" and "jifen" keys into a recycled row
	 * view.
	 */
	class GameAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private Context context;
		private ArrayList<LinkedHashTreeMap<String, Object>> list;
		
		public GameAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list) {
			this.context = context;
			this.list = list;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list gives zero rows rather than failing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			public RelativeLayout layout;
			public RoundImageView around_picture;
			public ImageView image, image2, image3;
			public TextView name, the_fraction, the_integral;
			public RelativeLayout the_integral_lay;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows look up their child views once and keep them in a ViewHolder tag; recycled
			// rows reuse that holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.game_ranking_item, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.string.nex_again_say);
				holder.name = (TextView) convertView.findViewById(cn.sharesdk.R.string.googleplus);
				holder.image = (ImageView) convertView.findViewById(R.string.successful_click_install);
				holder.around_picture = (RoundImageView) convertView.findViewById(R.string.the_latest_goods);
				holder.image2 = (ImageView) convertView.findViewById(R.string.how_can_missit);
				holder.the_fraction = (TextView) convertView.findViewById(R.string.more_and_more);
				holder.the_integral_lay = (RelativeLayout) convertView.findViewById(R.string.contact_customer_service);
				holder.image3 = (ImageView) convertView.findViewById(R.string.order_tracking);
				holder.the_integral = (TextView) convertView.findViewById(R.string.indiana_records);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the rank badge and the integral block are hidden first and
			// only turned on for the rows that need them; the name and score are cleared.
			holder.image.setVisibility(View.GONE);
			holder.the_integral_lay.setVisibility(View.GONE);
			holder.name.setText("");
			holder.the_fraction.setText("");
			
			ServiceDialog.setSDCardBitmap(holder.image2, "phb_jjjp.png", ScaleType.FIT_CENTER, context);
			ServiceDialog.setSDCardBitmap(holder.image3, "phb_fs.png", ScaleType.FIT_CENTER, context);
			holder.the_fraction.setTextColor(Database.colorvalue_default_maintone);
			holder.the_integral.setTextColor(Database.colorvalue_default_maintone);
			
			// A missing or empty "logo" becomes an empty URL for setPicture.
			String logo_url = list != null && list.size() != 0 && 
					list.get(position).get("logo") != null && 
					!list.get(position).get("logo").equals("") ? 
					list.get(position).get("logo").toString() : "";
			ServiceDialog.setPicture(logo_url, holder.around_picture, ImageView.ScaleType.CENTER_CROP);
			
			// Only positions 0, 1 and 2 get a badge; when setSDCardBitmap returns true, the
			// bundled drawable is set on the image.
			if(position == 0) {
				holder.image.setVisibility(View.VISIBLE);
				if(ServiceDialog.setSDCardBitmap(holder.image, 
						"phb_gj.png", ScaleType.FIT_CENTER, context)) {
					holder.image.setImageResource(R.drawable.phb_gj);
				}
			} else if(position == 1) {
				holder.image.setVisibility(View.VISIBLE);
				if(ServiceDialog.setSDCardBitmap(holder.image, 
						"phb_yj.png", ScaleType.FIT_CENTER, context)) {
					holder.image.setImageResource(R.drawable.phb_yj);
				}
			} else if(position == 2) {
				holder.image.setVisibility(View.VISIBLE);
				if(ServiceDialog.setSDCardBitmap(holder.image, 
						"phb_jj.png", ScaleType.FIT_CENTER, context)) {
					holder.image.setImageResource(R.drawable.phb_jj);
				}
			} else {
				holder.image.setVisibility(View.GONE);
			}
			
			if(list != null && list.size() != 0 && 
					list.get(position).get("phone") != null && 
					!list.get(position).get("phone").equals("")) {
				holder.name.setText(list.get(position).get("phone").toString());
			}
			
			if(list != null && list.size() != 0 && 
					list.get(position).get("score") != null && 
					!list.get(position).get("score").equals("")) {
				// The score is parsed as a float and truncated toward zero: "12.7" shows 12 and
				// "-2.5" shows -2. Text that does not parse throws NumberFormatException.
				long scores = (long) Float.parseFloat(list.get(position).get("score").toString());
				holder.the_fraction.setText(scores+"");
			}
			
			// The integral block appears only for a value above zero: "0" hides it, "3.9" shows 3,
			// and "0.5" shows the block with 0.
			if(list != null && list.size() != 0 && 
					list.get(position).get("jifen") != null && 
					!list.get(position).get("jifen").equals("") && 
					Float.parseFloat(list.get(position).get("jifen").toString()) > 0f) {
				holder.the_integral_lay.setVisibility(View.VISIBLE);
				long integral = (long) Float.parseFloat(list.get(position).get("jifen").toString());
				holder.the_integral.setText(integral+"");
			} else {
				holder.the_integral_lay.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}

}
