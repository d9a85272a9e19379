/*
 * Shows a paged list of goods of one type in a pull-to-refresh list, with rows read from the
 * shared Database.PB_GOODS_LIST after each request. getGoodsList builds a ONELIST JSON request,
 * and its callback updates the empty view, the footer and the adapter. A header pull reloads the
 * first page, and stopping the scroll at the bottom asks for the next page after the last row's
 * bid. The start flag lets only one request run at a time, and has_goods stops paging once a
 * request fails or returns a code other than 1000. onStart resets and reloads the list each time,
 * and may send a HINT request whose success opens a popup with a flake animation.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.PanicBuyingAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.flake.FlakeView;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetPBGoodsListTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView.OnHeaderRefreshListener;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;

public class PanicBuyingActivity extends BaseActivity implements OnClickListener {

	private View view_loading_more;//底部加载更多
	private RelativeLayout no_data; //先关于无商品
	private LinearLayout loading_lay;
	private RelativeLayout left_return_btn;
	private PanicBuyingAdapter PBAdapter;
	private NewPullToRefreshView list_PullToRefreshView;
	private PopupWindow pop;
	private FlakeView flakeView;
		
	private TextView the_title;
	private TextView title_name;
    private ListView listview;
    private TextView noGoods;
    private View view_panicbuying;
    
    /**
     * True while a list request is running; the header listener and the scroll listener both check
     * it, and both task callbacks clear it.
     */
    private boolean start = false;
    /**
     * Cleared when a request fails or returns a code other than 1000, which stops paging at the
     * bottom until a later success or onStart sets it again.
     */
    private boolean has_goods = true;//商品是否获取完毕
    
    /**
     * Sent with every list request and used to pick the title; only "5" and "10" set a title here.
     */
    private String type = "5";//商品类

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_panicbuying_lay);
		// Clearing the shared list and the adapter makes the first successful response build a new
		// adapter rather than notify an old one.
		Database.PB_GOODS_LIST = null;
		PBAdapter = null;
		// A null or empty extra keeps the default "5".
		if(getIntent().getStringExtra("type")!=null && !getIntent().getStringExtra("type").equals("")){
			type = getIntent().getStringExtra("type");//获取商品类型
		}
		InitVipGoodsPager();//初始化视图
		list_PullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				// Pull-to-refresh loads the first page (empty bid and action) with the refresh flag
				// on.
				if(!start){
					start = true;
					getGoodsList("",Constant.UID,"","",null,true);
				}
			}
		});
	}
	
	private void InitVipGoodsPager(){
		view_loading_more = getLayoutInflater().inflate(R.layout.loading_lay, null); //加载圈
        loading_lay = (LinearLayout) view_loading_more.findViewById(R.string.havenot_gold);
        noGoods = (TextView) view_loading_more.findViewById(R.string.latest_announcement);
        view_panicbuying = findViewById(R.string.modify_failure);
        left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
        the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
        title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
        left_return_btn.setVisibility(View.VISIBLE);
        title_name.setVisibility(View.GONE);
        the_title.setVisibility(View.VISIBLE);
        if(type.equals("5")){
        	the_title.setText(getResources().getString(R.id.register));
        }else if(type.equals("10")){
        	the_title.setText(getResources().getString(R.id.login));
        }
        left_return_btn.setOnClickListener(this);
        no_data = (RelativeLayout) findViewById(R.string.address_is_empty);
        list_PullToRefreshView = (NewPullToRefreshView) findViewById(R.string.add_new_address);
        listview = (ListView) findViewById(R.string.address);
        // The footer holds the loading indicator and the no-more-goods text, so both appear below
        // the last row.
        listview.addFooterView(view_loading_more);
        
        
        listview.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停止在列表底部时加载下一页
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {  
		            // The footer counts in getCount, so the last position is the footer; with 10
		            // rows, count is 11 and the check passes once position 10 is visible.
		            if (view.getLastVisiblePosition() == (view.getCount() - 1))  { 
		            	if(Database.PB_GOODS_LIST!=null && has_goods && !start){
		            		// Paging needs a non-empty list whose last row has a non-empty bid;
		            		// that bid is sent as the cursor with action DOWN.
		            		if(Database.PB_GOODS_LIST.size() != 0 && Database.PB_GOODS_LIST.get(Database.PB_GOODS_LIST.size()-1).get("bid")!=null && 
		            				!Database.PB_GOODS_LIST.get(Database.PB_GOODS_LIST.size()-1).get("bid").equals("")){
		            			start = true;
		        	    		loading_lay.setVisibility(View.VISIBLE);
		        	    		getGoodsList(Database.PB_GOODS_LIST.get(Database.PB_GOODS_LIST.size()-1).get("bid").toString(),Constant.UID,"DOWN",null,null,false);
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
	}
	
	@SuppressLint("NewApi")
	private PopupWindow showPopWindows(View v,boolean fade_in){
		// Each call makes a new FlakeView and PopupWindow and stores them in the fields, so
		// onPause and onStart act on the latest popup.
		flakeView = new FlakeView(this);
		final LinearLayout container;
		View popView = null;
        popView = getLayoutInflater().inflate(R.layout.view_drop_gold_animation, null); //获取popview
        container =  (LinearLayout) popView.findViewById(com.mx.store59108.R.id.container);
        container.addView(flakeView);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        flakeView.addFlakes(16);//设置开始的闪烁数量
        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		pop = new PopupWindow(popView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
    	pop.setBackgroundDrawable(dw);
    	pop.setOutsideTouchable(true);
    	pop.setFocusable(true);
    	pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    	// This button clears the animation, closes the popup and opens the records list screen.
    	popView.findViewById(com.mx.store59108.R.id.btn_ikow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(container!=null){
					container.removeAllViews();
				}
				pop.dismiss();
				Intent intent = new Intent(PanicBuyingActivity.this,IndianaRecordsListActivity.class);
				startActivity(intent);
			}
		});
    	// This button only clears the animation and closes the popup.
    	popView.findViewById(R.string.photo_picture).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(container!=null){
					container.removeAllViews();
				}
				pop.dismiss();
			}
		});
        return pop;
	}
	
	/**
	 * bid is empty for the first page and holds the last row's bid for later pages; action is ""
	 * or "DOWN"; loading and group go to the task for its loading view; isrefresh is true only for
	 * a header pull.
	 */
	public void getGoodsList(String bid,String uid,final String action,String loading,ViewGroup group,boolean isrefresh) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bid", bid);
		map.put("uid", uid);
		map.put("action", action);//上啦，下拉
		map.put("status", "1");
		map.put("type", type);//商品类型
		map.put("versioncode", Constant.VERSIONCODE);//版本号接口判断
		HashMap<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("request", "ONELIST");
		mapValue.put("param", map);
		String json = JsonHelper.toJson(mapValue);
		// The callback reads the task's code field to tell a page with goods (1000) from any other
		// reply.
		final GetPBGoodsListTask getListTask = new GetPBGoodsListTask(loading,this,group,json,isrefresh,HttpURL.HTTP_LOGIN17);
		getListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Header completion is called on every outcome, even when the request came from
				// scrolling or onStart.
				list_PullToRefreshView.onHeaderRefreshComplete();
				start = false;
				if(getListTask.code == 1000) {
					// Relies on the shared list being non-null after a 1000 reply; an empty list
					// shows the empty view instead of the list.
					if(Database.PB_GOODS_LIST.size() == 0){
					    no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					}else{
						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}
					has_goods = true;
					noGoods.setVisibility(View.GONE);
				    // One adapter is built per reset; later pages only notify it, since it wraps
				    // the same shared list.
				    if(PBAdapter == null) {
				    	PBAdapter = new PanicBuyingAdapter(PanicBuyingActivity.this,Database.PB_GOODS_LIST);
				        listview.setAdapter(PBAdapter);
				    } else {
				    	PBAdapter.notifyDataSetChanged();
				    }
				}else {
					// A non-1000 reply on a DOWN page marks the end of the list and keeps the
					// loaded rows; on a first-page load it shows the empty view.
					if(action.equals("DOWN")){
						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}else{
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
				// Any failure stops paging. The empty state shows only while no rows are loaded;
				// loaded rows stay on screen.
				Toast.makeText(PanicBuyingActivity.this, 
						PanicBuyingActivity.this.getResources().getString(R.id.bottom), 
						Toast.LENGTH_SHORT).show();
				list_PullToRefreshView.onHeaderRefreshComplete();
				if (PBAdapter == null) {
					no_data.setVisibility(View.VISIBLE);
					list_PullToRefreshView.setVisibility(View.GONE);
				}
				loading_lay.setVisibility(View.GONE);
				
				noGoods.setVisibility(View.VISIBLE);
				has_goods = false;
				start = false;
			}
		});
	}
	
	/**
	 * Sends a HINT request with the uid and token; only a 1000 code opens the popup anchored on
	 * view, and a failure does nothing.
	 */
	public void getPayWayData(final View view) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("versioncode", Constant.VERSIONCODE);
		
		HashMap<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("request", "HINT");
		mapValue.put("param", map);
		String json = JsonHelper.toJson(mapValue);
		final PayWayTask payWayTask = new PayWayTask("",this,null,json,HttpURL.HTTP_LOGIN17);
		payWayTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if(payWayTask.code == 1000) {
					//显示弹出层
					showPopWindows(view,true);//显示弹出
				}
			}
			
			@Override
			public void onFailed() {
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		  // The back button plays a shrink animation and then closes the screen.
		  case cn.sharesdk.R.string.baidutieba_client_inavailable:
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
		noGoods.setVisibility(View.GONE);
		// Reset so a request left unfinished before the stop cannot block this reload or paging.
		start = false;
		has_goods = true;
		// Every start reloads from the first page with the loading view, not as a refresh, so the list
		// and paging state are reset first.
		Database.PB_GOODS_LIST = null;
		PBAdapter = null;
		getGoodsList("",Constant.UID,"",getResources().getString(R.id.hour_title),(ViewGroup)view_panicbuying,false);
		// Any popup from an earlier visit is paused and closed before the screen shows again.
		if(flakeView!=null && pop!=null){
			flakeView.pause();
			pop.dismiss();
		}
		
		// The first start with the flag false only sets it to true; later starts with a non-empty
		// token ask for the hint. Both branches leave the flag true.
		if(PreferenceHelper.getMyPreference().getSetting().getBoolean("goto_indiana", false)){
			PreferenceHelper.getMyPreference().getEditor().putBoolean("goto_indiana", true).commit();
			if(Database.USER_MAP!=null && Database.USER_MAP.get("token")!=null && Database.USER_MAP.get("token").length()!=0){
				getPayWayData(view_panicbuying);
			}
		}else{
			PreferenceHelper.getMyPreference().getEditor().putBoolean("goto_indiana", true).commit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// The animation is paused and the popup closed before the window pauses, so the popup does
		// not stay up over another screen.
		if(flakeView!=null && pop!=null){
			flakeView.pause();
			pop.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
