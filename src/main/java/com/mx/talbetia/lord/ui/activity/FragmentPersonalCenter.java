/*
 * Builds the personal-center tab: it inflates its layout, binds the header (avatar and account)
 * and a set of menu rows, colours them from shared colour values, loads their icons by file name,
 * and sends each click to another screen. Login state comes from the shared Database.USER_MAP,
 * where a non-empty "token" means a logged-in user. onStart and message 0 on handler_window both
 * refresh the header, the points balance and the change balance; each balance is fetched by
 * posting a JSON request through a background task whose callback writes a TextView. The bottom
 * PopupWindow offers password change and logout. Confirming logout clears USER_MAP and sends
 * message 0, which resets the header to its logged-out state.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.DialoListener;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetIntegralDetailsListTask;
import com.mx.talbetia.lord.network.task.orderTask.PBCheckOrderTask;
import com.mx.talbetia.lord.ui.dialog.common.dialog.CommonDialog;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FragmentPersonalCenter extends Fragment implements
		OnClickListener {
	/**
	 * Set in onAttach from getActivity() and used for intents, dialogs, tasks and resource
	 * lookups. setPopupWindow casts it to Activity, so it must hold the hosting activity before
	 * onCreateView runs.
	 */
	private Context context;
	/**
	 * Root view inflated in onCreateView. Every findViewById in InitPersonalCenterPager goes
	 * through it, so it must be assigned before that method is called.
	 */
	private View view_personal_center;

	
	/**
	 * 头像所在内容栏目的标题栏
	 */
	private RelativeLayout mycenter_head;
	/**
	 * 头像
	 */
	private RoundImageView mImageView;
	/**
	 * 头像资料
	 */
	private RelativeLayout mycenter_head_data;
	/**
	 * 
	 * 我的帐号
	 */
	private TextView mycenter_head_account_num;
	
	/**
	 * 我的订单所在的布局
	 */
	private LinearLayout my_order_lay;
	/**
	 * 我的订单
	 */
	private ImageView my_order_img;
	/**
	 * 我的订单
	 */
	private TextView my_order;
	/**
	 * 消息盒所在的布局
	 */
	private LinearLayout my_message_box_lay;
	/**
	 * 消息盒子
	 */
	private ImageView my_message_box_img;
	/**
	 * 消息盒子
	 */
	private TextView my_message_box;
	/**
	 * 购物车所在的布局
	 */
	private LinearLayout my_shopcar_lay;
	/**
	 * 购物车
	 */
	private ImageView my_shopcar_img;
	/**
	 * 购物车
	 */
	private TextView my_shopcar;
	/**
	 * 夺宝记录所在的布局
	 */
	private LinearLayout my_indiana_records_lay;
	/**
	 * 夺宝记录
	 */
	private ImageView my_indiana_records_img;
	/**
	 * 夺宝记录
	 */
	private TextView my_indiana_records;
	/**
	 * 摇摇乐记录所在的布局
	 */
	private LinearLayout my_shake_records_lay;
	/**
	 * 摇摇乐记录
	 */
	private ImageView my_shake_records_img;
	/**
	 * 摇摇乐记录
	 */
	private TextView my_shake_records;
	
	
	/**
	 * 收货地址所在的布局
	 */
	private LinearLayout mall_address_lay;
	/**
	 * 收货地址
	 */
	private ImageView mall_address_img;
	/**
	 * 收货地址
	 */
	private TextView mall_address;
	/**
	 * 我的收藏所在的布局
	 */
	private LinearLayout my_collection_lay;
	/**
	 * 我的收藏
	 */
	private ImageView my_collection_img;
	/**
	 * 我的收藏
	 */
	private TextView my_collection;
	/**
	 * 我的积分所在的布局
	 */
	private LinearLayout Integral_details_lay;
	/**
	 * 我的积分
	 */
	private ImageView Integral_details_img;
	/**
	 * 我的积分
	 */
	private TextView Integral_details;
	/**
	 * 积分的个数
	 */
	private TextView Integral_all;
	/**
	 * 娱乐中心所在的布局
	 */
	private LinearLayout my_game_center_lay;
	/**
	 * 娱乐中心
	 */
	private ImageView my_game_center_img;
	/**
	 * 娱乐中心
	 */
	private TextView my_game_center;
	/**
	 * 便民服务所在的布局
	 */
	private LinearLayout my_convenience_services_lay;
	/**
	 * 便民服务
	 */
	private ImageView my_convenience_services_img;
	/**
	 * 便民服务
	 */
	private TextView my_convenience_services;
	/**
	 * 保修卡服务所在的布局
	 */
	private LinearLayout my_warranty_card_lay;
	/**
	 * 保修卡服务
	 */
	private ImageView my_warranty_card_img;
	/**
	 * 保修卡服务
	 */
	private TextView my_warranty_card;
	/**
	 * 售后所在的布局
	 */
	private LinearLayout my_after_service_lay;
	/**
	 * 售后服务
	 */
	private ImageView my_after_service_img;
	/**
	 * 售后服务
	 */
	private TextView my_after_service;
	/**
	 * 关于我们所在的布局
	 */
	private LinearLayout my_about_us_lay;
	/**
	 * 关于我们
	 */
	private ImageView my_about_us_img;
	/**
	 * 关于我们
	 */
	private TextView my_about_us;
	
	
	
	/**
	 * 积分的余额
	 */
	private String yu_integral = "0";
	
	/**
	 * Formats the change balance with exactly two decimals, for example 12.5 becomes "12.50" and 3
	 * becomes "3.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	/**
	 * 零钱管理所在的布局
	 */
	private LinearLayout the_gold_lay;
	/**
	 * 零钱标题
	 */
	private TextView the_gold_title;
	/**
	 * 零钱
	 */
	private ImageView the_gold_img;
	/**
	 * 零钱
	 */
	private TextView the_gold;

	
	/**
	 * Stores the given index in the arguments bundle under the int key "index" before returning
	 * the new fragment.
	 */
	public static FragmentPersonalCenter newInstance(int index) {
		FragmentPersonalCenter pageFragment = new FragmentPersonalCenter();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}
	
	/**
	 * 初始化页面控件
	 */
	@SuppressLint("HandlerLeak")
	private void InitPersonalCenterPager(){
		// The Handler is created in onCreateView, so handleMessage runs on the main thread and may
		// update views. The logout confirmation in setPopupWindow sends message 0 here to redraw
		// the header without waiting for onStart.
		handler_window = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// This is the login test used throughout the file: USER_MAP is non-null and
					// its "token" entry is non-null and non-empty. If any part fails, the
					// logged-out branch runs.
					if(Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0){
						
						// The account text comes from the "phone_account" preference, not from
						// USER_MAP. If it was never stored, the empty default is shown.
						String account = PreferenceHelper.getMyPreference()
								.getSetting().getString("phone_account", "");
						mycenter_head_account_num.setText(account);
						// The avatar is replaced only when "logo" is non-empty; otherwise the
						// image already in mImageView stays.
						if (Database.USER_MAP.get("logo")!=null&&!Database.USER_MAP.get("logo").equals("")) {
							ServiceDialog.setPicture(
									Database.USER_MAP.get("logo"), mImageView,
									ScaleType.CENTER_CROP);
						}
						// Both balance requests start together. Each callback writes only its own
						// TextView, so their completion order does not matter.
						getIntegralDetailsList();
						getGoldRechargeList();
					}else{
						// In the logged-out state the bundled default avatar is restored, a
						// resource string replaces the account, and both balances show "0". The
						// change balance keeps its resource-string prefix.
						mImageView.setImageDrawable(getResources().getDrawable(R.drawable.grzx_tx));
						mycenter_head_account_num.setText(getResources().getString(R.id.affirm_new_password));
						Integral_all.setText("0");
						the_gold.setText(context.getResources().getString(R.id.imgView)+"0");
					}
					
					break;
				default:
					break;
				}
			}
		};
		/**
		 * 头像所在内容栏目的标题栏
		 */
		mycenter_head = (RelativeLayout) view_personal_center.findViewById(R.string.the_out);

		/**
		 * 头像
		 */
		mImageView = (RoundImageView) view_personal_center.findViewById(R.string.the_exit_edit);
		/**
		 * 头像资料
		 */
		mycenter_head_data = (RelativeLayout) view_personal_center.findViewById(R.string.cannot_be_empty2);
		/**
		 * 我的帐号
		 */
		mycenter_head_account_num = (TextView) view_personal_center.findViewById(R.string.edit_content_characters);
		
		/**
		 * 我的订单所在的布局
		 */
		my_order_lay = (LinearLayout) view_personal_center.findViewById(R.string.being_sent);
		/**
		 * 我的订单
		 */
		my_order_img = (ImageView) view_personal_center.findViewById(R.string.send_success);
		
		/**
		 * 我的订单
		 */
		my_order = (TextView) view_personal_center.findViewById(R.string.send_fail);
		/**
		 * 消息盒所在的布局
		 */
		my_message_box_lay = (LinearLayout) view_personal_center.findViewById(R.string.hold_down_pat);
		/**
		 * 消息盒子
		 */
		my_message_box_img = (ImageView) view_personal_center.findViewById(R.string.must_least_five);
		
		/**
		 * 消息盒子
		 */
		my_message_box = (TextView) view_personal_center.findViewById(R.string.video_recording_not_supported);
		/**
		 * 购物车所在的布局
		 */
		my_shopcar_lay = (LinearLayout) view_personal_center.findViewById(R.string.the_error);
		/**
		 * 购物车
		 */
		my_shopcar_img = (ImageView) view_personal_center.findViewById(R.string.single_must_least_three);
		
		/**
		 * 购物车
		 */
		my_shopcar = (TextView) view_personal_center.findViewById(R.string.abandon_video);
		/**
		 * 夺宝记录所在的布局
		 */
		my_indiana_records_lay = (LinearLayout) view_personal_center.findViewById(R.string.the_recharge);
		/**
		 * 夺宝记录
		 */
		my_indiana_records_img = (ImageView) view_personal_center.findViewById(R.string.shake_to_shake_record);
		
		/**
		 * 夺宝记录
		 */
		my_indiana_records = (TextView) view_personal_center.findViewById(R.string.advertisement);
		/**
		 * 摇摇乐记录所在的布局
		 */
		my_shake_records_lay = (LinearLayout) view_personal_center.findViewById(R.string.get_into);
		/**
		 * 摇摇乐记录
		 */
		my_shake_records_img = (ImageView) view_personal_center.findViewById(R.string.ranking);
		
		/**
		 * 摇摇乐记录
		 */
		my_shake_records = (TextView) view_personal_center.findViewById(R.string.togo);
		
		/**
		 * 收货地址所在的布局
		 */
		mall_address_lay = (LinearLayout) view_personal_center.findViewById(R.string.not_start);
		/**
		 * 收货地址
		 */
		mall_address_img = (ImageView) view_personal_center.findViewById(R.string.has_ended);
		
		/**
		 * 收货地址
		 */
		mall_address = (TextView) view_personal_center.findViewById(R.string.ranking_list);
		/**
		 * 我的收藏所在的布局
		 */
		my_collection_lay = (LinearLayout) view_personal_center.findViewById(R.string.order_dialog_btn);
		/**
		 * 我的收藏
		 */
		my_collection_img = (ImageView) view_personal_center.findViewById(R.string.order_dialog_btn2);
		
		/**
		 * 我的收藏
		 */
		my_collection = (TextView) view_personal_center.findViewById(R.string.wifi_not_open);
		/**
		 * 我的积分所在的布局
		 */
		Integral_details_lay = (LinearLayout) view_personal_center.findViewById(R.string.the_user);
		/**
		 * 我的积分
		 */
		Integral_details_img = (ImageView) view_personal_center.findViewById(R.string.the_fraction);
		
		/**
		 * 我的积分
		 */
		Integral_details = (TextView) view_personal_center.findViewById(R.string.get_points);
		/**
		 * 积分的个数
		 */
		Integral_all = (TextView) view_personal_center.findViewById(R.string.the_remaining_time);
		/**
		 * 娱乐中心所在的布局
		 */
		my_game_center_lay = (LinearLayout) view_personal_center.findViewById(R.string.the_day_time);
		/**
		 * 娱乐中心
		 */
		my_game_center_img = (ImageView) view_personal_center.findViewById(R.string.the_hour_time);
		
		/**
		 * 娱乐中心
		 */
		my_game_center = (TextView) view_personal_center.findViewById(R.string.the_minute_time);
		/**
		 * 便民服务所在的布局
		 */
		my_convenience_services_lay = (LinearLayout) view_personal_center.findViewById(R.string.the_second_time);
		/**
		 * 便民服务
		 */
		my_convenience_services_img = (ImageView) view_personal_center.findViewById(R.string.the_skip_ad);
		
		/**
		 * 便民服务
		 */
		my_convenience_services = (TextView) view_personal_center.findViewById(com.mx.store59108.R.id.my_convenience_services);
		/**
		 * 保修卡服务所在的布局
		 */
		my_warranty_card_lay = (LinearLayout) view_personal_center.findViewById(com.mx.store59108.R.id.my_warranty_card_lay);
		/**
		 * 保修卡服务
		 */
		my_warranty_card_img = (ImageView) view_personal_center.findViewById(com.mx.store59108.R.id.my_warranty_card_img);
		
		/**
		 * 保修卡服务
		 */
		my_warranty_card = (TextView) view_personal_center.findViewById(com.mx.store59108.R.id.my_warranty_card);
		/**
		 * 售后所在的布局
		 */
		my_after_service_lay = (LinearLayout) view_personal_center.findViewById(com.mx.store59108.R.id.my_after_service_lay);
		/**
		 * 售后服务
		 */
		my_after_service_img = (ImageView) view_personal_center.findViewById(com.mx.store59108.R.id.my_after_service_img);
		
		/**
		 * 售后服务
		 */
		my_after_service = (TextView) view_personal_center.findViewById(com.mx.store59108.R.id.my_after_service);
		/**
		 * 关于我们所在的布局
		 */
		my_about_us_lay = (LinearLayout) view_personal_center.findViewById(com.mx.store59108.R.id.my_about_us_lay);
		/**
		 * 关于我们
		 */
		my_about_us_img = (ImageView) view_personal_center.findViewById(com.mx.store59108.R.id.my_about_us_img);
		
		/**
		 * 关于我们
		 */
		my_about_us = (TextView) view_personal_center.findViewById(com.mx.store59108.R.id.my_about_us);
		
		/**
		 * 零钱管理所在的布局
		 */
		the_gold_lay = (LinearLayout) view_personal_center.findViewById(R.string.shake_to_shake);
		/**
		 * 零钱标题
		 */
		the_gold_title = (TextView) view_personal_center.findViewById(R.string.the_record_video);
		/**
		 * 零钱
		 */
		the_gold_img = (ImageView) view_personal_center.findViewById(R.string.the_video);
		
		/**
		 * 零钱
		 */
		the_gold = (TextView) view_personal_center.findViewById(R.string.when_long);
		
		
		/**
		 * 初始化popupwindow对象
		 */
		setPopupWindow();
		/**
		 * 初始化页面的风格样式
		 */
		resetBtn();
		/**
		 * 设置控件的触发函数
		 */
		mImageView.setOnClickListener(this);
		// Every clickable item, including mImageView above, uses this fragment as its listener.
		// onClick switches on the view id, so each id passed to findViewById here must match a
		// case label there, or the click does nothing.
		mycenter_head_data.setOnClickListener(this);
		the_gold_lay.setOnClickListener(this);
		my_order_lay.setOnClickListener(this);
		my_message_box_lay.setOnClickListener(this);
		my_shopcar_lay.setOnClickListener(this);
		my_indiana_records_lay.setOnClickListener(this);
		my_shake_records_lay.setOnClickListener(this);
		mall_address_lay.setOnClickListener(this);
		my_collection_lay.setOnClickListener(this);
		Integral_details_lay.setOnClickListener(this);
		my_game_center_lay.setOnClickListener(this);
		my_convenience_services_lay.setOnClickListener(this);
		my_warranty_card_lay.setOnClickListener(this);
		my_after_service_lay.setOnClickListener(this);
		my_about_us_lay.setOnClickListener(this);
		
	}
	/**
	 * 初始化页面的风格样式
	 */
	private void resetBtn(){
		// Colours are read from static fields on Database at view-creation time. They must already
		// be filled in; later changes are not applied until the view is rebuilt.
		view_personal_center.setBackgroundColor(Database.colorvalue_background_main);
		
		// The two balance figures use the main tone colour, and all row labels use the main font
		// colour.
		the_gold.setTextColor(Database.colorvalue_default_maintone);
		Integral_all.setTextColor(Database.colorvalue_default_maintone);
		my_order.setTextColor(Database.colorvalue_font_main);
		the_gold_title.setTextColor(Database.colorvalue_font_main);
		my_message_box.setTextColor(Database.colorvalue_font_main);
		my_shopcar.setTextColor(Database.colorvalue_font_main);
		my_indiana_records.setTextColor(Database.colorvalue_font_main);
		my_shake_records.setTextColor(Database.colorvalue_font_main);
		mall_address.setTextColor(Database.colorvalue_font_main);
		my_collection.setTextColor(Database.colorvalue_font_main);
		Integral_details.setTextColor(Database.colorvalue_font_main);
		my_game_center.setTextColor(Database.colorvalue_font_main);
		my_convenience_services.setTextColor(Database.colorvalue_font_main);
		my_warranty_card.setTextColor(Database.colorvalue_font_main);
		my_after_service.setTextColor(Database.colorvalue_font_main);
		my_about_us.setTextColor(Database.colorvalue_font_main);
		/**
		 * 头像所在内容栏目的标题栏
		 */
		ServiceDialog.setSDCardBitmap(mycenter_head, "grzx_zt.png",context);
		// Icons are loaded by file name through ServiceDialog.setSDCardBitmap and scaled with
		// FIT_CENTER. The header background on the line above uses the overload without a
		// ScaleType.
		ServiceDialog.setSDCardBitmap(my_order_img, "grzx_wddd.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(the_gold_img, "grzx_lq.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_message_box_img, "grzx_xx.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_shopcar_img, "grzx_gwc.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_indiana_records_img, "grzx_dbjl.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_shake_records_img, "grzx_yyy.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(mall_address_img, "grzx_shdz.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_collection_img, "grzx_sc.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(Integral_details_img, "grzx_jf.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_game_center_img, "grzx_ylh.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_convenience_services_img, "grzx_bmfw.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_warranty_card_img, "grzx_bxk.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_after_service_img, "grzx_shfw.png",ScaleType.FIT_CENTER,context);
		ServiceDialog.setSDCardBitmap(my_about_us_img, "grzx_gywm.png",ScaleType.FIT_CENTER,context);
	}
	
	/**
	 * 查询零钱余额
	 */
	public void getGoldRechargeList() {
		// The request body nests token, uid, filter "1" and versioncode under "param", with
		// "request" set to "MONEY". It is serialised as {"request":"MONEY","param":{...}} by
		// JsonHelper.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Database.USER_MAP.get("token"));
		params.put("uid",Constant.UID);
		params.put("filter","1");
		params.put("versioncode", Constant.VERSIONCODE);
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("request","MONEY");
		params1.put("param",params);
		String sjson = JsonHelper.toJson(params1);
		// Posted to HttpURL.HTTP_LOGIN17. The task is held in a final local so the anonymous
		// callback can read its code and CHECK_ORDER_MAP once it finishes.
		final PBCheckOrderTask  getGoldRecharge = new PBCheckOrderTask("",context,null,sjson,HttpURL.HTTP_LOGIN17);
		getGoldRecharge.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Only result code 1000 is treated as success; any other code shows "0". With code
				// 1000 but a null CHECK_ORDER_MAP, the text is left as it was.
				if(getGoldRecharge.code==1000){
					if(getGoldRecharge.CHECK_ORDER_MAP!=null&&!getGoldRecharge.CHECK_ORDER_MAP.equals("")){
						// "total" is parsed as a float. A missing, empty or negative total shows
						// "0"; a total of "8.5" shows the prefix followed by "8.50". Text that
						// parseFloat cannot read raises NumberFormatException inside this
						// callback.
						if(getGoldRecharge.CHECK_ORDER_MAP.get("total")!=null&&!getGoldRecharge.CHECK_ORDER_MAP.get("total").equals("")&&Float.parseFloat(getGoldRecharge.CHECK_ORDER_MAP.get("total").toString())>=0){
							float number = Float.parseFloat(getGoldRecharge.CHECK_ORDER_MAP.get("total").toString());
							the_gold.setText(context.getResources().getString(R.id.imgView)+decimalFormat.format(number));
						}else{
							the_gold.setText(context.getResources().getString(R.id.imgView)+"0");
						}
					}
				}else{
					the_gold.setText(context.getResources().getString(R.id.imgView)+"0");
				}
			}
			@Override
			public void onFailed() {
				// A failed task also resets the figure to the prefix plus "0", so an earlier
				// balance never stays on screen after an error.
				the_gold.setText(context.getResources().getString(R.id.imgView)+"0");
			}
		});
	}
	/**
	 * 获取用户的当前积分余额
	 */
	public void getIntegralDetailsList() {
		// The points request sends token, uid and versioncode with "request" set to "CJFD". Unlike
		// the change request, it sends no filter.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Database.USER_MAP.get("token"));
		params.put("uid",Constant.UID);
		params.put("versioncode", Constant.VERSIONCODE);
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("request","CJFD");
		params1.put("param",params);
		String sjson = JsonHelper.toJson(params1);
		final GetIntegralDetailsListTask 	getIntegralDetailsListTask = new GetIntegralDetailsListTask("",context,sjson);
		getIntegralDetailsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Only the "balance" of the first list entry is used. It is kept in yu_integral
				// and shown as returned, without reformatting. A null or empty list shows "0".
				if(getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST!=null&&getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST.size()!=0){
					yu_integral = getIntegralDetailsListTask.INTEGRAL_DETAILS_LIST.get(0).get("balance");
					Integral_all.setText(yu_integral);
				}else{
					Integral_all.setText("0");
				}
			}
			@Override
			public void onFailed() {
				Integral_all.setText("0");
			}
		});
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		// Inflated with a null parent, then every control is bound and wired before the view is
		// returned. onStart, which runs after this, relies on those fields.
		view_personal_center = inflater.inflate(R.layout.my_center_page, null);
		InitPersonalCenterPager();
		return view_personal_center;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context is captured here so it exists before onCreateView and every later callback use
		// it.
		context=getActivity();
	}


	@Override
	public void onCreate(Bundle bundle) {
		Bundle args = getArguments();
		if (args != null) {
			args.getString("index");
		}
		super.onCreate(bundle);
	}
	@Override
	public void onClick(View v) {
		// Dispatch by view id. Each branch first plays a press animation through
		// ButtonClickZoomInAnimation with its own scale: 0.95 for the avatar, 0.8 for the header
		// data, 0.9 for the rows.
		switch (v.getId()) {
			case R.string.the_exit_edit://头像
				ServiceDialog.ButtonClickZoomInAnimation(mImageView, (float) 0.95);
				if(Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0){
					// A logged-in user gets a two-button dialog. The negative button opens
					// ShearPicturesActivity with type "Camera" and the positive one with type
					// "Photo". A logged-out user goes straight to LoginActivity.
					new AlertDialog.Builder(context)
							.setTitle(getResources().getString(R.id.id_tv_loadingmsg)+"...")
							.setNegativeButton(getResources().getString(R.id.bomb_screen_image), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent1 = new Intent(context, ShearPicturesActivity.class);
									intent1.putExtra("type", "Camera");
									startActivity(intent1);
								}
							})
							.setPositiveButton(getResources().getString(R.id.positiveButton),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent1 = new Intent(context, ShearPicturesActivity.class);
									intent1.putExtra("type", "Photo");
									startActivity(intent1);
								}
							}).show();
				}else{
					startIntent2(LoginActivity.class);
				}
				break;
			case R.string.cannot_be_empty2://头像资料
				ServiceDialog.ButtonClickZoomInAnimation(mycenter_head_data, (float) 0.8);
				if(Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0){
					// The profile popup opens only when logged in. The inner panel gets the
					// slide-in animation, then the window is shown at the bottom of the fragment's
					// root view.
					ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
					pop.showAtLocation(view_personal_center, Gravity.BOTTOM, 0, 0);
				}else{
					startIntent2(LoginActivity.class);
				}
				break;
			case R.string.being_sent://我的订单
				ServiceDialog.ButtonClickZoomInAnimation(my_order_lay, (float) 0.9);
				// startIntent requires login and redirects to LoginActivity otherwise.
				// startIntent2 opens the target unconditionally, so the message box, game centre,
				// after-service and about-us rows open without login.
				startIntent(MyOrderActivity.class);
				break;
			case R.string.shake_to_shake://零钱
				ServiceDialog.ButtonClickZoomInAnimation(the_gold_lay, (float) 0.9);
				startIntent(MySmallChangeActivity.class);
				break;
			case R.string.hold_down_pat://消息盒
				ServiceDialog.ButtonClickZoomInAnimation(my_message_box_lay, (float) 0.9);
				startIntent2(MessageBoxActivity.class);
				break;
			case R.string.the_error://购物车
				ServiceDialog.ButtonClickZoomInAnimation(my_shopcar_lay, (float) 0.9);
				startIntent(ShoppingCartActivity.class);
				break;
			case R.string.the_recharge://夺宝记录
				ServiceDialog.ButtonClickZoomInAnimation(my_indiana_records_lay, (float) 0.9);
				startIntent(IndianaRecordsListActivity.class);
				break;
			case R.string.get_into://摇摇乐记录
				ServiceDialog.ButtonClickZoomInAnimation(my_shake_records_lay, (float) 0.9);
				startIntent(ShakeRecordListActivity.class);
				break;
			case R.string.not_start://收货地址
				ServiceDialog.ButtonClickZoomInAnimation(mall_address_lay, (float) 0.9);
				startIntent(AddressActivity.class);
				break;
			case R.string.order_dialog_btn://我的收藏
				ServiceDialog.ButtonClickZoomInAnimation(my_collection_lay, (float) 0.9);
				startIntent(MyCollectionActivity.class);
				break;
			case R.string.the_user://我的积分
				ServiceDialog.ButtonClickZoomInAnimation(Integral_details_lay, (float) 0.9);
				startIntent(IntegralDetailsActivity.class);
				break;
			case R.string.the_day_time://娱乐中心
				ServiceDialog.ButtonClickZoomInAnimation(my_game_center_lay, (float) 0.9);
				startIntent2(GameActivtiy.class);
				break;
			case R.string.the_second_time://便民服务
				ServiceDialog.ButtonClickZoomInAnimation(my_convenience_services_lay, (float) 0.9);
				// Convenience services open HtmlGraphicDetailsActivity with a resource-string
				// title and the fixed URL HttpURL.HTTP_LOGIN21, with no login check.
				String title_the =getResources().getString(R.id.no_integral);
				String url_the=HttpURL.HTTP_LOGIN21;
				Intent intent = new Intent();
				intent.setClass(context, HtmlGraphicDetailsActivity.class);
				intent.putExtra("title", title_the);
				intent.putExtra("strUrl", url_the);
				startActivity(intent);
				break;
			case com.mx.store59108.R.id.my_warranty_card_lay://保修卡服务
				ServiceDialog.ButtonClickZoomInAnimation(my_warranty_card_lay, (float) 0.9);
				// The warranty card repeats the login test inline instead of calling startIntent
				// because its intent needs the extra "from" = "myactivity".
				if(Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0){
					Intent intent1 = new Intent(context,WarrantyCardActivity.class);
					intent1.putExtra("from", "myactivity");
					startActivity(intent1);
				}else{
					startIntent2(LoginActivity.class);
				}
				break;
			case com.mx.store59108.R.id.my_after_service_lay://售后服务
				ServiceDialog.ButtonClickZoomInAnimation(my_after_service_lay, (float) 0.9);
				startIntent2(AfterServiceActivity.class);
			break;
			case com.mx.store59108.R.id.my_about_us_lay://关于我们
				ServiceDialog.ButtonClickZoomInAnimation(my_about_us_lay, (float) 0.9);
				startIntent2(AboutOurActivity.class);
			break;
		}
	}
	/**
	 * Starts class1 when the login test passes; otherwise starts LoginActivity in its place.
	 */
	public void startIntent(Class<?> class1) {
		if(Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0){
			Intent intent = new Intent(context,class1);
			startActivity(intent);
		}else{
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Starts class1 with no login check.
	 */
	public void startIntent2(Class<?> class1) {
		Intent intent = new Intent(context,class1);
		startActivity(intent);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		// onStart runs each time the fragment becomes visible again, so returning from login,
		// avatar or password screens refreshes the header and both balances. This block duplicates
		// handler case 0, so keep the two in step.
		super.onStart();
		if(Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0){
			
			String account = PreferenceHelper.getMyPreference()
					.getSetting().getString("phone_account", "");
			mycenter_head_account_num.setText(account);
			if (Database.USER_MAP.get("logo")!=null&&!Database.USER_MAP.get("logo").equals("")) {
				ServiceDialog.setPicture(
						Database.USER_MAP.get("logo"), mImageView,
						ScaleType.CENTER_CROP);
			}
			getIntegralDetailsList();
			getGoldRechargeList();
		}else{
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.grzx_tx));
			mycenter_head_account_num.setText(getResources().getString(R.id.affirm_new_password));
			Integral_all.setText("0");
			the_gold.setText(context.getResources().getString(R.id.imgView)+"0");
		}
	}
	
	
	/**
	 * 设置popupwindow的属性
	 */
	
	private PopupWindow pop = null;
	/**
	 * Assigned in InitPersonalCenterPager. Only the logout confirmation sends to it, with message
	 * 0.
	 */
	private Handler handler_window;
	/**
	 * Inner panel of the popup. It is animated in when the popup opens and its animation is
	 * cleared on every dismiss path.
	 */
	private LinearLayout ll_popup;
	public void setPopupWindow() {
		// A new PopupWindow is built on each view creation. The inflater comes from casting
		// context to Activity, which holds because context is the hosting activity.
		pop = new PopupWindow(context);

		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.string.product_description);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.string.length_warranty);
				
		Button change_password = (Button) view
				.findViewById(R.string.records_warranty);

		Button log_out = (Button) view
				.findViewById(R.string.records_warranty2);
		Button hide_the_record = (Button) view
				.findViewById(R.string.hide_the_record);

		// Button captions come from resource strings and use the main tone colour.
		change_password.setText(getResources().getString(R.id.number_lay_2));
		log_out.setText(getResources().getString(R.id.show_password2));
		
		change_password.setTextColor(Database.colorvalue_default_maintone);
		log_out.setTextColor(Database.colorvalue_default_maintone);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The window fills the width, wraps its height and has a translucent background. It is
		// focusable and outside-touchable so taps beyond it can close it.
		pop.setBackgroundDrawable(new ColorDrawable(0x30000000));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		// Tapping the outer container around the panel dismisses the popup and clears the panel's
		// animation.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		change_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(change_password, (float) 0.75);
				Intent intent = new Intent(context, ChangePassWordActivity.class);
				intent.putExtra("type", "1");
				// ChangePassWordActivity receives type "1". The popup is dismissed after the
				// activity is started.
				startActivity(intent);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		log_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(log_out, (float) 0.75);
				// The popup is closed before the confirmation dialog is shown, so only the dialog
				// remains on screen.
				pop.dismiss();
				ll_popup.clearAnimation();
				CommonDialog.two(context, 
						context.getResources().getString(R.id.integral_details_layout),
						context.getResources().getString(R.id.download_icon), true,
						context.getResources().getString(R.id.event_goods_title),
						context.getResources().getString(R.id.selected_view),
						new DialoListener() {
					@Override
					public void yes() {
						// Logout only nulls the shared USER_MAP, with no request sent from here.
						// Every later login test fails from then on, and message 0 makes the
						// handler redraw the logged-out header and zero balances.
						Database.USER_MAP = null;
						handler_window.sendEmptyMessage(0);
					}
					
					@Override
					public void no() {
						
					}
				});
			}
		});
		
		// This button acts as cancel: it only dismisses the popup and clears the panel's
		// animation.
		hide_the_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
	
	
}
