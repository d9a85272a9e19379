/*
 * Shows the user's recharge records, fetched page by page with a "MONEYLOG" request into the
 * shared Database.IR_GOODS_LIST. onCreate resets that list and loads the first page; scrolling to
 * the footer asks for the rows after the last row's id with action "DOWN", and pulling the header
 * reloads from the start. The start flag keeps only one request pending, and has_goods stops
 * paging after a failed or non-1000 response. The callback builds the adapter on the first success
 * and afterwards only notifies it.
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

import com.mx.talbetia.lord.adapter.IRRecordListAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIRListTask;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：充值记录列表
 */
public class IRechargeRecordListActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout left_return_btn,no_data;			//返回按钮
	private ListView listview;				//充值记录listview
	private TextView the_title,noGoods,title_name;
	private View view_panicbuying,view_loading_more;
	private LinearLayout loading_lay;
	private boolean start=false;
	private IRRecordListAdapter adapter;
	private NewPullToRefreshView list_PullToRefreshView;
	private boolean has_goods=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_panicbuying_lay);
		// With the shared list null, scroll paging cannot start, because its null check fails,
		// until a load has run.
		Database.IR_GOODS_LIST=null;
		InitView();//初始化控件
		// The first page uses an empty id and action, so it starts from the beginning, with
		// view_panicbuying passed to the task as its background view.
		getGoodsList("",Constant.UID,"",getResources().getString(R.id.hour_title),(ViewGroup)view_panicbuying,false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void InitView() {
		view_loading_more=getLayoutInflater().inflate(R.layout.loading_lay,null);
		loading_lay=(LinearLayout)view_loading_more.findViewById(R.string.havenot_gold);
		noGoods=(TextView)view_loading_more.findViewById(R.string.latest_announcement);
		view_panicbuying=(View)findViewById(R.string.modify_failure);
		left_return_btn=(RelativeLayout)findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);			//返回按钮
		the_title=(TextView)findViewById(com.mx.store59108.R.id.the_title);
		title_name=(TextView)findViewById(com.mx.store59108.R.id.title_name);
		no_data=(RelativeLayout)findViewById(R.string.address_is_empty);
		list_PullToRefreshView=(NewPullToRefreshView)findViewById(R.string.add_new_address);//下拉列表初始化
		listview=(ListView)findViewById(R.string.address);								//充值记录
		
		view_panicbuying.setBackgroundColor(Database.colorvalue_background_main);
		
		title_name.setVisibility(View.GONE);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(this.getResources().getString(R.id.the_price));
		
		// The footer's loading_lay and noGoods switch between the "loading" and "no more" states
		// shown below the rows.
		listview.addFooterView(view_loading_more);
		
		//滑动监听
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// Paging fires only when scrolling stops with the footer visible, no request
					// pending, more data possible and a non-empty id on the last row. Example: 20
					// rows plus the footer give getCount 21; when the last visible position is 20,
					// the 20th row's id is sent as the cursor.
					if (view.getLastVisiblePosition()==(view.getCount()-1) && Database.IR_GOODS_LIST!=null && has_goods
							&& !start && Database.IR_GOODS_LIST.size()!=0 
							&& Database.IR_GOODS_LIST.get(Database.IR_GOODS_LIST.size()-1).get("id")!=null
							&& !Database.IR_GOODS_LIST.get(Database.IR_GOODS_LIST.size()-1).get("id").equals("")) {
							// Set before the request so repeated idle events do not send
							// duplicates; both callbacks clear it.
							start=true;
							loading_lay.setVisibility(View.VISIBLE);
							getGoodsList(Database.IR_GOODS_LIST.get(Database.IR_GOODS_LIST.size()-1).get("id").toString(), Constant.UID, "DOWN", null, null,false);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		
		left_return_btn.setOnClickListener(this);
		
		//下拉刷新
		list_PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				// A pull while a request is pending sends nothing, and the header stays refreshing
				// until that pending request calls onHeaderRefreshComplete.
				if(!start){
					start=true;
					getGoodsList("", Constant.UID, "", "",null,true);
				}
			}
		});
	}

	/**
	 * 获取充值记录列表
	 */
	public void getGoodsList(String id,String uid,final String action,String loadingText,ViewGroup background,boolean hasLoading){
		// The JSON sent is {"request":"MONEYLOG","param":{id,uid,token,action,versioncode}}; id is
		// the paging cursor, and an empty id with an empty action asks for the first page.
		Map request_params_map=new HashMap();
		request_params_map.put("id", id);
		request_params_map.put("uid", uid);
		request_params_map.put("token", Database.USER_MAP.get("token"));
		request_params_map.put("action", action);
		request_params_map.put("versioncode", Constant.VERSIONCODE);
		Map request_map=new HashMap();
		request_map.put("request", "MONEYLOG");
		request_map.put("param",request_params_map);
		String params=JsonHelper.toJson(request_map);
		// The task keeps the response code in its code field, which onSucceed reads after the
		// request ends.
		final GetIRListTask getIRListTask=new GetIRListTask(loadingText, this, background, params,hasLoading);
		TaskCallback callback=new TaskCallback(){
			@Override
			public void onFailed() {
				Toast.makeText(IRechargeRecordListActivity.this,IRechargeRecordListActivity.this.getResources().getString(R.id.bottom),Toast.LENGTH_SHORT).show();
				//停止刷新
				list_PullToRefreshView.onHeaderRefreshComplete();
				// Only when no page has ever been shown does a failure replace the list with the
				// empty-state view.
				if(adapter==null){
					no_data.setVisibility(View.VISIBLE);
					list_PullToRefreshView.setVisibility(View.GONE);
				}
				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
				// After a failure paging stops; rows already shown stay, and a pull reloads them.
				has_goods=false;
				start=false;
			}
			public void onSucceed() {
				//停止刷新
				list_PullToRefreshView.onHeaderRefreshComplete();
				start=false;
				// Code 1000 means data came back; the empty view shows only if the shared list is
				// still empty afterwards.
				if(getIRListTask.code==1000){
					if(Database.IR_GOODS_LIST.size()==0){
						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					}else{
						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}
					// Reset to true, so a successful pull refresh re-enables paging that an
					// earlier failure stopped.
					has_goods=true;
					noGoods.setVisibility(View.GONE);
					if(adapter==null){
						adapter=new IRRecordListAdapter(IRechargeRecordListActivity.this,Database.IR_GOODS_LIST);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					// For a "DOWN" page the existing rows stay and the footer says there is no
					// more; for a first load or a pull refresh the empty view replaces the list.
					if (action.equals("DOWN")) {
						no_data.setVisibility(View.GONE);
						list_PullToRefreshView.setVisibility(View.VISIBLE);
					}else{
						no_data.setVisibility(View.VISIBLE);
						list_PullToRefreshView.setVisibility(View.GONE);
					}
					has_goods=false;
					noGoods.setVisibility(View.VISIBLE);
				}
				loading_lay.setVisibility(View.GONE);
			}
		};
		getIRListTask.execute(callback);	
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case cn.sharesdk.R.string.baidutieba_client_inavailable:
				/**
				 * 返回
				 */
				ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
				// Closing only finishes the activity; onCreate resets the shared list the next
				// time this screen opens.
				finish();
				break;
		}
	}
}
