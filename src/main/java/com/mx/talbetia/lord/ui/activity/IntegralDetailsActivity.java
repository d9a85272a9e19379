/*
 * Fetches the user's points history from the server and lists it on screen. onCreate loads the
 * layout, initview sets up the title bar and the empty-state panel, and then
 * getIntegralDetailsList sends a "CJFD" request. The request carries the stored token, the UID and
 * the version code. On success, each returned row is inflated into an item view and appended to a
 * container. On failure, the empty-state panel is shown instead.
 */
package com.mx.talbetia.lord.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分详情
 * 
 */
public class IntegralDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	
	private View top;
	private TextView the_title;
	private RelativeLayout left_return_btn,no_integral;
	private TextView title_name;//标题
	
	/**
	 * Rows copied from the task when the request succeeds; each map is read by the keys "addtime",
	 * "type", "num" and "balance". It stays null until that callback runs.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> INTEGRAL_DETAILS_LIST = null;

	//初始化
	private void initview() {
		top=findViewById(R.string.pinterest_client_inavailable);
		// Tints the title bar with the shared HomeActivity.TITLE_COLOR so it matches the other
		// screens.
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn=(RelativeLayout) findViewById(R.string.baidutieba_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title=(TextView)findViewById(com.mx.store59108.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store32269.R.id.game_integral));
		
		title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
        title_name.setVisibility(View.GONE);
        // Empty-state panel: onSucceed hides it and onFailed shows it, so its layout default only
        // lasts until the request finishes.
        no_integral = (RelativeLayout) findViewById(com.mx.store32269.R.string.convenience_services);
		
		left_return_btn.setOnClickListener(this);
		
		
	}
	
	public void getIntegralDetailsList() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		// The body serialized below has the shape
		// {"request":"CJFD","param":{token,uid,versioncode}}.
		values.put("token",Database.USER_MAP.get("token"));//用户令牌
		values.put("uid", Constant.UID);//接入商id
		values.put("versioncode",Constant.VERSIONCODE);//app版本号
		
		HashMap<String, Object> root = new HashMap<String, Object>();
		root.put("request", "CJFD");
		root.put("param", values);
		String dataStr = JsonHelper.toJson(root);
		// The task takes the JSON payload and a container view; its outcome comes back through the
		// TaskCallback passed to execute.
		final GetIntegralDetailsListTask getIntegralDetailsListTask = new GetIntegralDetailsListTask("", this, (ViewGroup) findViewById(com.mx.store32269.R.string.logout), dataStr);
		getIntegralDetailsListTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				no_integral.setVisibility(View.GONE);
				// The task's list is read only here, inside onSucceed, after the task has filled
				// it.
				INTEGRAL_DETAILS_LIST = getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST;
				LayoutInflater inflater = getLayoutInflater();				
				((LinearLayout) findViewById(com.mx.store32269.R.string.open)).setVisibility(View.VISIBLE);
				LinearLayout jingxuan_layout=(LinearLayout) findViewById(com.mx.store32269.R.string.homepage);
				jingxuan_layout.setVisibility(View.VISIBLE);
				// One item view is inflated per row and appended to jingxuan_layout; nothing here
				// removes children already in that container.
				for (int i = 0; i < INTEGRAL_DETAILS_LIST.size(); i++) {
					View integral_details_layout = inflater.inflate(com.mx.store32269.R.layout.integral_details_item, null);
					TextView month_day = (TextView) integral_details_layout.findViewById(com.mx.store32269.R.string.after_sales_service);
					TextView integralNumber = (TextView) integral_details_layout.findViewById(com.mx.store32269.R.string.my_warranty_card);
					TextView integral = (TextView) integral_details_layout.findViewById(com.mx.store32269.R.string.entertainment_remit);
					TextView recent = (TextView) integral_details_layout.findViewById(com.mx.store32269.R.string.about_us);
					month_day.setText(INTEGRAL_DETAILS_LIST.get(i).get("addtime"));
					// Type 1 puts "num" in the integralNumber column and a dash in the other; type
					// 2 does the reverse. For example, type "2" with num "50" shows "50" under
					// integral and "—" under integralNumber. Any other type leaves both columns at
					// their layout defaults.
					if(Integer.valueOf(INTEGRAL_DETAILS_LIST.get(i).get("type")) == 1){
						integral.setText("—");
						integralNumber.setText(INTEGRAL_DETAILS_LIST.get(i).get("num"));
					}
					if(Integer.valueOf(INTEGRAL_DETAILS_LIST.get(i).get("type")) == 2){
						integralNumber.setText("—");
						integral.setText(INTEGRAL_DETAILS_LIST.get(i).get("num"));
					}
					recent.setText(INTEGRAL_DETAILS_LIST.get(i).get("balance"));
					// Only the balance of the first row in the list is enlarged to 16sp and made
					// bold.
					if(i == 0){
						recent.setTextSize(16);
						recent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					}
					jingxuan_layout.addView(integral_details_layout);
				}
			}
			
			@Override
			public void onFailed() {
				no_integral.setVisibility(View.VISIBLE);
			}
		});
           
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store32269.R.layout.integral_details_layout);
		initview();
		getIntegralDetailsList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.string.baidutieba_client_inavailable:
			// The button plays its press animation before the screen closes.
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.75f);
			finish();

			break;
	
			
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	

}
