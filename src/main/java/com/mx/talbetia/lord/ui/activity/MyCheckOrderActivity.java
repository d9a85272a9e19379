/*
 * Runs the checkout screen: it builds a goods list of gid, count and pid strings, either from the
 * checked shopping-cart rows or from one item, and sends it as a "UOC" check request whose reply
 * fills the address, item rows, freight, totals, points and the offered payment options. Editing a
 * row's count in the adapter posts to `handler`, which rebuilds the goods list and checks again,
 * so totals always come from the server. Submitting sends a "UOA" order with the shared fields
 * `duid`, `aid`, `list`, `sumPrice`, `balanceConsumption` and `payway`, all set by the latest
 * check. A successful order then goes to Alipay through `mHandler`, WeChat through `wxHandler`, a
 * growth-coin "MPAY" request, or finishes directly. `payWayTask` depends on `oid` and `ordercode`
 * from the order reply and on `data` from the Alipay callback.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.CheckOrderAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.KeyboardListenRelativeLayout;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.AddOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.ChangePaymentTask;
import com.mx.talbetia.lord.network.task.orderTask.CheckOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.alipay.Pay;
import com.mx.talbetia.sdk.alipay.PayResult;
import com.mx.talbetia.sdk.wxapi.WXPay;
import com.mx.store32269.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的购物车的结算
 */
@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public class MyCheckOrderActivity extends BaseActivity  implements View.OnClickListener  {
	private	  View  top ;
	private TextView  the_title , name , phone , address , free_shipping , the_distribution ;
	private  RelativeLayout  left_return_btn ,edit_btn , total_sum_check_lay , free_shipping_title ;
	private ListView  listView ;
	private  TextView   order_price ,freight , cost_total_integral , total_integral , total_sum  ;
	private Button  submit_order;
	private  EditText  editText ;
	private   RadioGroup  radioGroup ;
	private  RadioButton radioGroupButton0  , radioGroupButton1 , radioGroupButton2   , radioGroupButton3 ;
	// Formats every money amount with two decimals, e.g. 12.5f becomes "12.50"; used for freight,
	// total and goods price.
	private DecimalFormat  decimalFormat=new DecimalFormat("0.00");
	// Replaced by the server's "good" list on each successful check; count edits are written into
	// it, and the order callback reads its first row for the payment subject.
	private ArrayList<LinkedHashTreeMap<String, Object>>   CHECK_ORDER_LIST = null ;//购物车中被勾选的商品信息
	// Request body for both the check and the order: one map per item with string values for
	// "gid", "count" and "pid", where a missing value is "".
	private List<HashMap<String,String>> list ;
	private   CheckOrderAdapter  adapter ;
	private   Handler   handler ;
	// oid and ordercode stay "0" unless the order reply supplies them; data holds the raw Alipay
	// result string; payway holds the selected payment code ("1", "2", "4" or "5").
	private  String  oid = "0" ,ordercode = "0" ,data ,payway ;
	// sumPrice comes from the reply's "sum" and yf from "kd"; the goods price shown is sumPrice
	// minus yf.
	private  float  sumPrice = 0f, yf=0f;
	private  int  giveIntegral = 0 ; //此订单中将获得的积分
	private  int  balanceConsumption = 0 ;   //可支付的积分
	// Set from the reply's "money", truncated to int; only the value 1 lets the growth-coin option
	// stay selected. When a reply lacks the key, the previous value is kept.
	private int money=0; //判断有无成长币
	// The address currently shown; its "aid" is what submission sends, and the edit button passes
	// it on to the address screen.
	private LinkedHashTreeMap<String, String>  hashTreeMap;
	private String   input;
	private KeyboardListenRelativeLayout  relativeLayout;
	private  String  aid ,duid ,gid ;  //收货地址id ,商品发布者id ,商品id
	private  String from ;  // 1-->从商品详情页的的立即购买进入(为了设置默认支付方式)；2-->从我的购物车进入   ；exchange->兑换
	private   TextView  to_recharge ;
	// Payment codes offered by the server, searched digit by digit with indexOf; also handed to
	// the recharge screen.
	private   String  pay_type = "";
	/**处理微信支付的回调*/
	@SuppressLint("HandlerLeak")
	Handler  wxHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyCheckOrderActivity.this.finish();
				break;
			}
		}
	};
	/**支付宝的回调*/
	@SuppressLint("HandlerLeak")
	Handler  mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Stored in the field before payWayTask runs, because that request reads `data`
				// rather than taking a parameter.
				data = (String) msg.obj;
				// 同步返回需要验证的信息
				PayResult payResult = new PayResult(data);
				// 将支付结果提交给后台
				payWayTask();
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultInfo, "9000")) {
					Toast.makeText(MyCheckOrderActivity.this,MyCheckOrderActivity.this.getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultInfo, "8000")) {
					Toast.makeText(MyCheckOrderActivity.this,"支付结果确认中",Toast.LENGTH_SHORT).show();
				} else {// 其他状态值则为支付失败
					Toast.makeText(MyCheckOrderActivity.this,MyCheckOrderActivity.this.getResources().getString(R.id.category_btn_img),Toast.LENGTH_SHORT).show();
				}
				// The screen closes whatever the status was, after the toast.
				finish();
				break;
			}
		}
	};


	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_check);
		// Cleared so an address picked during an earlier checkout is not reused; onStart and the
		// check callback both test this field to decide which address to show.
		Database.ADDRESS_MAP2 = null;
		// "from" is read through the extras bundle; the cart path is taken only for "2", and every
		// other value takes the single-item path below.
		if(this.getIntent().getExtras().get("from")!=null && !this.getIntent().getExtras().get("from").equals("")){
			from =this.getIntent().getExtras().get("from").toString() ;
		}
		if(this.getIntent().getStringExtra("id")!=null && ! this.getIntent().getStringExtra("id").equals("") ){
			gid = this.getIntent().getStringExtra("id");
		}
		initview() ;
		CHECK_ORDER_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>() ;
		list = new ArrayList<HashMap<String,String>>() ;
		// A cart row at index i is included when isCheckedMapID holds the string of i among its
		// values, e.g. values {"0","2"} over three rows picks rows 0 and 2.
		if(from.equals("2")){
			for (int i = 0; i <Database.SHOPCAR_LIST.size(); i++) {
				if(Database.isCheckedMapID.containsValue(String.valueOf(i))){
					HashMap<String, String>  hashM = new HashMap<String, String>() ;
					// An empty gid or count is stored as ""; pid also becomes "" when it is absent
					// altogether.
					if(Database.SHOPCAR_LIST!=null && Database.SHOPCAR_LIST.get(i)!=null &&  ! Database.SHOPCAR_LIST.get(i).get("gid").equals("")){
						hashM.put("gid", Database.SHOPCAR_LIST.get(i).get("gid")); 
					}else{
						hashM.put("gid", "");
					}
					if(Database.SHOPCAR_LIST!=null && Database.SHOPCAR_LIST.get(i)!=null && ! Database.SHOPCAR_LIST.get(i).get("count").equals("")){
						hashM.put("count", Database.SHOPCAR_LIST.get(i).get("count")); 
					}else{
						hashM.put("count", "");
					}
					if(Database.SHOPCAR_LIST!=null && Database.SHOPCAR_LIST.get(i)!=null && Database.SHOPCAR_LIST.get(i).get("pid")!=null && !Database.SHOPCAR_LIST.get(i).get("pid").equals("")){
						hashM.put("pid", Database.SHOPCAR_LIST.get(i).get("pid")); 
					}else{
						hashM.put("pid", "");
					}
					list.add(hashM);
				}
			}
		}else{
			 // Single-item purchase: count is fixed at "1". The pid is left empty for an exchange;
			 // otherwise it comes from the "id" of the "proM" map in GOODS_INFO when one is
			 // present.
			 HashMap<String, String>  hashM = new HashMap<String, String>() ;
			 hashM.put("gid", gid);
			 hashM.put("count", "1");
			 if(from.equals("exchange")){ //兑换 
				 hashM.put("pid", "");
			 }else{ 
				 if(Database.GOODS_INFO!=null && Database.GOODS_INFO.get("proM")!=null && !Database.GOODS_INFO.get("proM").equals("")){
					 LinkedHashTreeMap<String, String> proMap =(LinkedHashTreeMap<String, String>) Database.GOODS_INFO.get("proM");
					 if(proMap.get("id") != null && !proMap.get("id").equals("")){
						 hashM.put("pid", proMap.get("id")); 
					 }else{
						 hashM.put("pid", "");
					 }
				 }else{
					 hashM.put("pid", "");
				 } 
			 }
			  
			 list.add(hashM);
		}

		// Receives count changes from CheckOrderAdapter, which is given this handler when the list
		// is built. A what-1 message carries "count" and "position" as strings in its Bundle. The
		// count is stored into that row as an Integer, the goods list is rebuilt from every row of
		// CHECK_ORDER_LIST, and the check is sent again so that totals and payment options are
		// recomputed by the server. Non-numeric values or a bad position raise an exception that
		// is only printed.
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
					case 1:
						
						Bundle bd=msg.getData();
						int count=Integer.valueOf(bd.getString("count"));
						int position=Integer.valueOf(bd.getString("position"));
						
						CHECK_ORDER_LIST.get(position).put("count", count);

						   list = new ArrayList<HashMap<String,String>>() ;
							for (int i = 0; i <CHECK_ORDER_LIST.size(); i++) {
									HashMap<String, String>  hashM = new HashMap<String, String>() ;
									if(CHECK_ORDER_LIST!=null && CHECK_ORDER_LIST.get(i)!=null &&  ! CHECK_ORDER_LIST.get(i).get("gid").equals("")){
										// Row values from the server are Objects, so
										// String.valueOf converts them, e.g. an Integer count of 3
										// becomes "3".
										hashM.put("gid", String.valueOf(CHECK_ORDER_LIST.get(i).get("gid"))); 
									}else{
										hashM.put("gid", "");
									}
									if(CHECK_ORDER_LIST!=null && CHECK_ORDER_LIST.get(i)!=null && ! CHECK_ORDER_LIST.get(i).get("count").equals("")){
										hashM.put("count", String.valueOf(CHECK_ORDER_LIST.get(i).get("count"))); 
									}else{
										hashM.put("count", "");
									}
									if(CHECK_ORDER_LIST!=null && CHECK_ORDER_LIST.get(i)!=null&& CHECK_ORDER_LIST.get(i).get("pid")!=null && ! CHECK_ORDER_LIST.get(i).get("pid").equals("")){
										hashM.put("pid", String.valueOf(CHECK_ORDER_LIST.get(i).get("pid"))); 
									}else{
										hashM.put("pid", "");
									}
									list.add(hashM);
								}
							checkOrderTask(list);
						break;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// First check for the built list; onStart, which follows onCreate, sends a second one.
		checkOrderTask(list);
	}

	@Override
	protected void onStart() {
		// The address from ADDRESS_MAP2 is shown and its aid is used for submit; the re-check
		// below keeps it.
		if(Database.ADDRESS_MAP2!=null && !Database.ADDRESS_MAP2.equals("")){
				hashTreeMap = Database.ADDRESS_MAP2 ;
				name.setText("\t"+hashTreeMap.get("receiver") );
				phone.setText("\t"+hashTreeMap.get("phone")  );
				address.setText(hashTreeMap.get("address") );
				aid = hashTreeMap.get("aid") ;
		}
		// Re-checking on every start, e.g. after returning from the address or recharge screen,
		// refreshes totals and rebuilds the payment choices, which resets the selected payway.
		if(list != null){
		checkOrderTask(list); 
		}
		super.onStart();
	}

	private void initview() {
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.check_order_lay);
		top=findViewById(R.id.check_order_top);
		left_return_btn=(RelativeLayout) findViewById(R.id.left_return_btn);
		the_title=(TextView) findViewById(R.id.the_title);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);

		the_title.setText(this.getResources().getString(R.id.integral_title));
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		edit_btn = (RelativeLayout) findViewById(R.id.edit_btn);
		listView = (ListView) findViewById(R.id.order_ceck_listview);
		order_price = (TextView) findViewById(R.id.order_price_check);
		freight = (TextView) findViewById(R.id.freight_check);
		cost_total_integral = (TextView) findViewById(R.id.cost_total_integral);
		total_integral = (TextView) findViewById(R.id.total_integral);
		the_distribution = (TextView) findViewById(R.id.the_distribution);
		editText = (EditText) findViewById(R.id.editText);
		total_sum = (TextView) findViewById(R.id.total_sum_check);
		total_sum_check_lay = (RelativeLayout) findViewById(R.id.total_sum_check_lay);
		submit_order = (Button) findViewById(R.id.submit_order);
		free_shipping_title = (RelativeLayout) findViewById(R.id.free_shipping_title);
		free_shipping = (TextView) findViewById(R.id.free_shipping);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroupButton0 = (RadioButton) findViewById(R.id.radioGroupButton0);
		radioGroupButton1 = (RadioButton) findViewById(R.id.radioGroupButton1);
		radioGroupButton2 = (RadioButton) findViewById(R.id.radioGroupButton2);  //货到付款
		radioGroupButton3 = (RadioButton) findViewById(R.id.radioGroupButton3);  //成长币
		to_recharge = (TextView)findViewById(R.id.to_recharge );
		to_recharge.setVisibility(View.GONE);
		
		// A fixed 180-pixel list height applies until the first check reply replaces it with the
		// measured height of all rows.
		RelativeLayout.LayoutParams  layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 180);
		layoutParams1.addRule(RelativeLayout.BELOW, R.id.list_title);
		listView.setLayoutParams(layoutParams1);
		order_price.setTextColor(Database.colorvalue_default_maintone);//商品金额
		freight.setTextColor(Database.colorvalue_default_maintone); //运费
		cost_total_integral.setTextColor(Database.colorvalue_default_maintone); //积分支付
		total_integral.setTextColor(Database.colorvalue_default_maintone);  //此订单获得的积分
		the_distribution.setTextColor(Database.colorvalue_default_maintone);
		to_recharge.setTextColor(Database.colorvalue_default_maintone);
		//提交订单
		ServiceDialog.setSDCardBitmap(submit_order, "gg_an_2.png", MyCheckOrderActivity.this);
		//合计: 
		ServiceDialog.setSDCardBitmap(total_sum_check_lay, "gg_an_1.png", MyCheckOrderActivity.this);
		//设置默认的支付方式
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.radioGroupButton0){   //支付宝 
					payway = "2";
				}else if (checkedId==R.id.radioGroupButton1) {//微信
					payway = "4";
				}else if (checkedId==R.id.radioGroupButton2) {//货到付款
					payway = "1";
				}else if (checkedId==R.id.radioGroupButton3) { //成长币
					// Growth coin can be selected only when money is 1. Otherwise the check moves
					// to the first visible option among WeChat, Alipay and cash on delivery, in
					// that order. setChecked re-enters this listener with the new id, which sets
					// the same payway again.
					if(money == 1){ 
						payway = "5";
					}else{
						if(radioGroupButton1.getVisibility()==View.VISIBLE){
							radioGroupButton1.setChecked(true);
							payway = "4";
						}else if(radioGroupButton0.getVisibility()==View.VISIBLE){
							radioGroupButton0.setChecked(true);
							payway = "2";
						}else if(radioGroupButton2.getVisibility()==View.VISIBLE){
							radioGroupButton2.setChecked(true);
							payway = "1";
						}
					}
					
				}
			}
		}); 
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				// The bottom bar with the submit button is hidden while the soft keyboard is up
				// and shown again when it closes.
				case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW: //键盘弹出
					findViewById(R.id.bottom_bar).setVisibility(View.GONE);
					break;
				case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE: //键盘收起
					findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		edit_btn.setOnClickListener(this);	
		left_return_btn.setOnClickListener(this);
		submit_order.setOnClickListener(this);	
		to_recharge.setOnClickListener(this);
	}
	 /**
	  * 设置单选按钮左右两侧的图标
	  */
	 private void setDrawable(RadioButton v,int resourcesId,int resourcesId1)
	 {
	  	 // Bounds are set to each drawable's minimum size because setCompoundDrawables draws
	  	 // nothing for a drawable without bounds.
	  	 Drawable drawable = this.getResources().getDrawable(resourcesId);//左
	  	 drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	  	 // A right-hand id of 0 or less, as in the -1 passed when coins are insufficient, leaves
	  	 // only the left icon.
	  	 if(resourcesId1>0)
	  	 {
	  		 Drawable drawable1 = this.getResources().getDrawable(resourcesId1);//右
	  	 	 drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
	  		 v.setCompoundDrawables( drawable, null, drawable1, null);
	  		 
	  	 }
	  	 else
	  		 v.setCompoundDrawables( drawable, null, null, null);
	 }


	// 成长币支付
	public void changePaymentTask(String ordercode) {

		// *处理向后台请求参数
		Map<String, String> paramMap = new HashMap<String, String>();
		// The "MPAY" request carries only the order code; the amount is not sent from this screen.
		paramMap.put("uid", Constant.UID);
		paramMap.put("token", Database.USER_MAP.get("token"));
		paramMap.put("ordercode", ordercode);
		paramMap.put("versioncode", Constant.VERSIONCODE);

		// *从PARAM节点开始的json串
		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("request", "MPAY");
		tempMap.put("param", paramMap);

		// 提交给后台的json串
		String str = JsonHelper.toJson(tempMap);
		final ChangePaymentTask task = new ChangePaymentTask("",
				this, null, str, HttpURL.HTTP_LOGIN13);
		task.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Both the success and the failure toast are followed by closing the screen, so
				// the user never returns to this checkout after a coin payment attempt.
				if (task.code == 1000) { // 成长币支付成功
					Toast.makeText(MyCheckOrderActivity.this,
							MyCheckOrderActivity.this.getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyCheckOrderActivity.this,
							MyCheckOrderActivity.this.getResources().getString(R.id.loading_lay), Toast.LENGTH_SHORT).show();
				}
				MyCheckOrderActivity.this.finish();
			}
			@Override
			public void onFailed() {
				// A network failure gets the same message as a rejected payment and also closes
				// the screen.
				Toast.makeText(MyCheckOrderActivity.this,
						MyCheckOrderActivity.this.getResources().getString(R.id.loading_lay), Toast.LENGTH_SHORT).show();
				MyCheckOrderActivity.this.finish();

			}
		});

	}
	
	// Sends a "UOC" check with the given goods and "filter" set to "1", then rebuilds the address,
	// rows, amounts and payment options from the reply map CHECK_ORDER_MAP.
	public void  checkOrderTask(List<HashMap<String, String>>  goods){
		// *处理向后台请求参数
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", Constant.UID);
		paramMap.put("token", Database.USER_MAP.get("token"));
		paramMap.put("goods", goods);
		paramMap.put("filter", "1");
		paramMap.put("versioncode", Constant.VERSIONCODE);

		// *从PARAM节点开始的json串
		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("request", "UOC");
		tempMap.put("param", paramMap);

		// 提交给后台的json串
		String str = JsonHelper.toJson(tempMap);
		// The check_order_lay view group is handed to the task together with the JSON request
		// string.
		final CheckOrderTask  checkOrderTask = new CheckOrderTask("", this,(ViewGroup)findViewById(R.id.check_order_lay), str);
		checkOrderTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// A null or empty reply map leaves every field and view exactly as before.
				if(checkOrderTask.CHECK_ORDER_MAP!=null && !checkOrderTask.CHECK_ORDER_MAP.equals("") ){
					
					// duid is the item publisher's id; an empty value makes the "not own item"
					// test below treat the buyer as a different user.
					if(checkOrderTask.CHECK_ORDER_MAP.get("uid") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("uid").equals("")){
						duid = checkOrderTask.CHECK_ORDER_MAP.get("uid").toString();
					}else{
						duid = "";
					}
					// The server's address is used until one is picked (ADDRESS_MAP2); without
					// "address", hashTreeMap keeps its previous value.
					if(Database.ADDRESS_MAP2 == null && checkOrderTask.CHECK_ORDER_MAP.get("address") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("address").equals("")){
						hashTreeMap =(LinkedHashTreeMap<String, String>) checkOrderTask.CHECK_ORDER_MAP.get("address");
					}
					
					if(hashTreeMap!=null && ! hashTreeMap.equals("") ){
						name.setText("\t"+hashTreeMap.get("receiver") );
						phone.setText("\t"+hashTreeMap.get("phone")  );
						address.setText(hashTreeMap.get("address") );
						aid = hashTreeMap.get("aid") ;
					}
					
					// A new adapter is built on each reply, and it is given `handler` so that
					// count edits trigger a fresh check.
					if(checkOrderTask.CHECK_ORDER_MAP.get("good") != null && !checkOrderTask.CHECK_ORDER_MAP.get("good").equals("")){  // 被勾选的商品信息
						CHECK_ORDER_LIST = (ArrayList<LinkedHashTreeMap<String, Object>>) checkOrderTask.CHECK_ORDER_MAP.get("good");
						
						 
						adapter = new CheckOrderAdapter(MyCheckOrderActivity.this, CHECK_ORDER_LIST,handler);
						listView.setAdapter(adapter);
						// Each row is measured with measure(0, 0), which means unspecified size,
						// and the heights are summed so the list shows every row without
						// scrolling, e.g. three 120-pixel rows give a height of 360.
						int totalHeight = 0;
						
						for (int i = 0; i < adapter.getCount(); i++) {
							View listViewItem = adapter.getView(i, null, listView);
							listViewItem.measure(0, 0);
							totalHeight += listViewItem.getMeasuredHeight();
						}
						
						
						RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight);
						layoutParams.addRule(RelativeLayout.BELOW, R.id.list_title);
						listView.setLayoutParams(layoutParams);						 
					}
					if(checkOrderTask.CHECK_ORDER_MAP.get("kd") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("kd").equals("")){
						yf = Float.parseFloat( checkOrderTask.CHECK_ORDER_MAP.get("kd").toString() ) ;
					}else{
						yf = 0f ;
					}
					freight.setText(getResources().getString(R.id.imgView)+decimalFormat.format(yf) );  //运费
					if(checkOrderTask.CHECK_ORDER_MAP.get("full") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("full").equals("")){
						free_shipping_title.setVisibility(View.VISIBLE);
						free_shipping.setText(checkOrderTask.CHECK_ORDER_MAP.get("full").toString()) ;
					}else{
						free_shipping_title.setVisibility(View.GONE);
					}
					
					if(checkOrderTask.CHECK_ORDER_MAP.get("sum") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("sum").equals("")){
						sumPrice = Float.parseFloat( checkOrderTask.CHECK_ORDER_MAP.get("sum").toString() ) ;
					}else{
						sumPrice = 0f ;
					}
					total_sum.setText(getResources().getString(R.id.imgView)+decimalFormat.format(sumPrice))  ;//总计
					// The goods price is the total minus freight, e.g. a sum of 58 and a "kd" of 8
					// show 50.00.
					order_price.setText(getResources().getString(R.id.imgView)+decimalFormat.format(sumPrice-yf));//商品总价
					if(checkOrderTask.CHECK_ORDER_MAP.get("getjf") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("getjf").equals("")){
						// Points values are parsed as float and truncated, e.g. "12.8" becomes 12.
						giveIntegral = (int) Float.parseFloat( checkOrderTask.CHECK_ORDER_MAP.get("getjf").toString() ) ;
					}else{
						giveIntegral = 0 ;
					}
					 
					total_integral.setText(giveIntegral+""); //返利的积分
					
					if(checkOrderTask.CHECK_ORDER_MAP.get("usejf") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("usejf").equals("")){
						balanceConsumption = (int) Float.parseFloat( checkOrderTask.CHECK_ORDER_MAP.get("usejf").toString() ) ;
					}else{
						balanceConsumption = 0 ;
					}
					
					cost_total_integral.setText(balanceConsumption+""); //积分
					
					if(checkOrderTask.CHECK_ORDER_MAP.get("money") != null  && ! checkOrderTask.CHECK_ORDER_MAP.get("money").equals("")){
						money = (int) Float.parseFloat( checkOrderTask.CHECK_ORDER_MAP.get("money").toString() ) ;
					}
					

					// Payment options are recalculated on every check. A reply without "paytype"
					// offers cash on delivery alone (the no-data branch below), so payway is set.
					pay_type = checkOrderTask.CHECK_ORDER_MAP.get("paytype") != null ? checkOrderTask.CHECK_ORDER_MAP.get("paytype").toString() : "" ;
					
					// The branches are tested in order and the first match wins; each of the first
					// three leaves only cash on delivery, with payway "1".
					if(from!=null && from.equals("1") && duid!=null && !duid.equals(Constant.UID)){ //不是自己发布的商品（必须是货到付款）
						radioGroupButton0.setVisibility(View.GONE);        //支付宝
						radioGroupButton1.setVisibility(View.GONE);        //微信  
						radioGroupButton3.setVisibility(View.GONE);        //成长币
						radioGroupButton2.setVisibility(View.VISIBLE);        //货到付款
						radioGroupButton2.setChecked(true);
						payway = "1";
					}else if(sumPrice<=0 && balanceConsumption>0){ //0元购商品
						radioGroupButton0.setVisibility(View.GONE);        //支付宝
						radioGroupButton1.setVisibility(View.GONE);        //微信  
						radioGroupButton3.setVisibility(View.GONE);        //成长币
						radioGroupButton2.setVisibility(View.VISIBLE);        //货到付款
						radioGroupButton2.setChecked(true);
						payway = "1";
					}else if(pay_type==null || pay_type.equals("") ||  pay_type.length()==0){ //没有数据
						radioGroupButton0.setVisibility(View.GONE);        //支付宝
						radioGroupButton1.setVisibility(View.GONE);        //微信  
						radioGroupButton3.setVisibility(View.GONE);        //成长币
						radioGroupButton2.setVisibility(View.VISIBLE);        //货到付款
						radioGroupButton2.setChecked(true);
						payway = "1";
					 }else {
						if(pay_type.indexOf("1") != -1){ //货到付款
							radioGroupButton2.setVisibility(View.VISIBLE);
							radioGroupButton2.setChecked(true);
							payway = "1";
						}else{
							radioGroupButton2.setVisibility(View.GONE);
						}
						
						if(pay_type.indexOf("2") != -1 || pay_type.indexOf("3") != -1){  //支付宝
							radioGroupButton0.setVisibility(View.VISIBLE);        
							radioGroupButton0.setChecked(true);   
							payway = "2";
					    }else{
							radioGroupButton0.setVisibility(View.GONE);
						}
						
						if(pay_type.indexOf("4") != -1){ //微信
							radioGroupButton1.setVisibility(View.VISIBLE);
							radioGroupButton1.setChecked(true);
							payway = "4";
						}else{
							radioGroupButton1.setVisibility(View.GONE);
						}
						
						if(pay_type.indexOf("5") != -1){ //成长币
							radioGroupButton3.setVisibility(View.VISIBLE);
							// With "1,5" and money 1, coin is selected and payway becomes "5";
							// with money 0, payway stays "1", the coin option is left unchecked
							// without its check icon, and the recharge link is shown.
							if(money==1){
								to_recharge.setVisibility(View.GONE);
								setDrawable(radioGroupButton3, R.drawable.gold_log, R.drawable.rb_ckeck);
								radioGroupButton3.setChecked(true);
								payway  = "5";
							}else{
								to_recharge.setVisibility(View.VISIBLE);
								setDrawable(radioGroupButton3, R.drawable.gold_log, -1);
								radioGroupButton3.setChecked(false);
							}
						}else{
							radioGroupButton3.setVisibility(View.GONE);
							to_recharge.setVisibility(View.GONE);
						}
						
					} 
					
				}
			}
			// A failed check leaves the previous address, totals and payment choice on screen.
			@Override
			public void onFailed() {
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_return_btn: //返回
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);	
			// Back asks for confirmation first; only the positive button of showAlertDialog closes
			// the screen.
			showAlertDialog();
			break;
		case R.id.edit_btn:    //编辑地址
			ServiceDialog.ButtonClickZoomInAnimation(edit_btn, 0.75f);	
			Intent intent1 = new Intent(MyCheckOrderActivity.this, AddressActivity.class);
			// The address screen gets the current aid, or "hascheckbox" when no address is known
			// yet; the picked address comes back through ADDRESS_MAP2 in onStart.
			intent1.putExtra("from", "0");
			if(hashTreeMap != null){
				intent1.putExtra("id", hashTreeMap.get("aid")); 
			}else{ //默认地址为空
				intent1.putExtra("id", "hascheckbox"); //隐藏 checkbox
			}
		 
			startActivity(intent1);
			break;
		case R.id.to_recharge: //充值管理
			ServiceDialog.ButtonClickZoomInAnimation(to_recharge, 0.75f);	
			// Without a user map or with an empty token, the login screen opens instead of the
			// recharge screen.
			if (Database.USER_MAP == null ||  Database.USER_MAP.get("token")==null||Database.USER_MAP.get("token").length()==0) {
				Intent intent = new Intent();
				intent.setClass(MyCheckOrderActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intentR = new Intent(this, GotoRechargeActivity.class);
				intentR.putExtra("pay_type",pay_type);
				startActivity(intentR);
			}	
			break;
		case R.id.submit_order: //提交订单
			ServiceDialog.ButtonClickZoomInAnimation(submit_order, 0.95f);	 
			// The remark text is captured at click time, so text typed while the dialog is open is
			// not sent.
			input = editText.getText().toString();
			// An order needs an address id from the server reply or from a picked address; without
			// one, only a toast is shown.
			if(aid!=null  && !aid.equals("")){
				final CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(this);
				builder.setMessage(getResources().getString(R.id.home_headlan_lay));

				builder.setPositiveButton(getResources().getString(R.id.selected_view),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int which) 
					{	
						dialog.dismiss();
					}
				});

				// The negative button is the one that submits, using the duid, list, sumPrice,
				// points and payway from the latest check; the positive button only dismisses.
				builder.setNegativeButton(getResources().getString(R.id.event_goods_title),new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which) 
					{	
						dialog.dismiss();
						// 提交参数：duid,description,goods,aid,sum,usejf,paytype 
						submitOrdersTask(duid, input, list, aid, sumPrice, balanceConsumption,payway);
					 }
				});
				builder.create().show();
			}else{
				Toast.makeText(MyCheckOrderActivity.this,
				this.getResources().getString(R.id.Immediately_change), Toast.LENGTH_SHORT).show();
			} 
			break;
		}
	}

	public void showAlertDialog()	
	{
		final CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(this);
		// Confirms leaving the checkout: the positive button closes the screen and the negative
		// button keeps it open.
		builder.setMessage(this.getResources().getString(R.id.order_tracking));
		
		builder.setPositiveButton(this.getResources().getString(R.id.my_collection_img), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyCheckOrderActivity.this.finish();
			}

		});

		builder.setNegativeButton(this.getResources().getString(R.id.my_collection_lay)
		, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	//对商品进行下单处理
	public void  submitOrdersTask(String duid, String description, List<HashMap<String, String>>  goods,String aid,float sum,int usejf,String payway){
		// *处理向后台请求参数
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Builds the "UOA" order request from the arguments, with sum sent as a float and usejf as
		// an int.
		paramMap.put("uid", Constant.UID);
		paramMap.put("token", Database.USER_MAP.get("token"));
		paramMap.put("duid", duid);
		paramMap.put("description", description);
		paramMap.put("goods", goods);
		paramMap.put("aid", aid);
		paramMap.put("sum", sum);
		paramMap.put("usejf", usejf);
		paramMap.put("paytype", payway);
		paramMap.put("versioncode", Constant.VERSIONCODE);

		// *从PARAM节点开始的json串
		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("request", "UOA");
		tempMap.put("param", paramMap);

		// 提交给后台的json串
		String str = JsonHelper.toJson(tempMap);
		final AddOrderTask  addOrderTask = new AddOrderTask(this.getResources().getString(R.id.home_headlan_lay1), this, null, str);
		addOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Only code 1000 continues to payment; every other listed code shows a toast and
				// leaves the screen open so the user can retry.
				if(addOrderTask.code == 1000){  //对商品进行下单处理成功
					//如果是从购物车进来的，购物下码后清楚手机本地储存数据  
					if(from.equals("2")){ 
						// After a cart checkout, the integer preference keyed by the stored
						// "phone_account" value is reset to 0.
						String account = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
						PreferenceHelper.getMyPreference().getEditor().putInt(account, 0).commit();
					}
					
					if(addOrderTask.oid != null && !addOrderTask.oid.equals("")){
						oid = addOrderTask.oid ;
					}

					if(addOrderTask.ordercode != null && !addOrderTask.ordercode.equals("")){
						ordercode = addOrderTask.ordercode ;
					}
				
					String subject = "商品标题";
					// Payment subject and body come from the first item row, falling back to the
					// default title, and to the subject for the body.
					if(CHECK_ORDER_LIST!=null && CHECK_ORDER_LIST.get(0).get("name")!= null  && ! CHECK_ORDER_LIST.get(0).get("name").toString().equals("")){
						subject = CHECK_ORDER_LIST.get(0).get("name").toString();
					}
					
					String content = subject;
					if(CHECK_ORDER_LIST!=null && CHECK_ORDER_LIST.get(0).get("description")!= null  && ! CHECK_ORDER_LIST.get(0).get("description").toString().equals("")){
						content = CHECK_ORDER_LIST.get(0).get("description").toString();
					}
					//调起微信或支付宝支付，进行微信支付/支付宝的支付
						if(addOrderTask.sum!=null && !addOrderTask.sum.equals("") && Float.parseFloat(addOrderTask.sum)>0){
						String price = addOrderTask.sum ;
						if(payway.equals("2")){ //支付宝
								// Alipay reports back through mHandler, which records the result
								// with payWayTask using the ordercode set above.
								new Pay(MyCheckOrderActivity.this,mHandler,ordercode ,subject,content , price,HttpURL.HTTP_LOGIN18).toPay();
						}else if(payway.equals("4")){   //微信
							// WeChat is started with the order id rather than the order code and
							// reports back through wxHandler.
							new WXPay(MyCheckOrderActivity.this, oid, wxHandler, "WXPAY", HttpURL.HTTP_LOGIN15).toPay();
						}else if(payway.equals("1")){
							Toast.makeText(MyCheckOrderActivity.this,
									MyCheckOrderActivity.this.getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
							MyCheckOrderActivity.this.finish();
						}else if(payway.equals("5")){ //成长币支付
							// Coin payment is a second server request keyed by the order code; it
							// closes the screen itself.
							changePaymentTask(ordercode);
						}
					}else if(addOrderTask.usejf!=null && !addOrderTask.usejf.equals("") && Float.parseFloat(addOrderTask.usejf)>0){  //积分直接支付
						Toast.makeText(MyCheckOrderActivity.this,
								MyCheckOrderActivity.this.getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
						MyCheckOrderActivity.this.finish();
					}else{
						Toast.makeText(MyCheckOrderActivity.this,
								MyCheckOrderActivity.this.getResources().getString(R.id.home_header_imag), Toast.LENGTH_SHORT).show();					
					}
					
				
				}else if(addOrderTask.code == 1002){  //您已经提交过购物清单,请不要重新提交
					Toast.makeText(MyCheckOrderActivity.this,
							MyCheckOrderActivity.this.getResources().getString(R.id.home_headlan_quick_lay), Toast.LENGTH_LONG).show();
				}else if(addOrderTask.code == 1001){ //您的积分不足
					Toast.makeText(MyCheckOrderActivity.this,
							MyCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
				}else if(addOrderTask.code == 1005){ //该商品已下架,请勿购买
					// The removed item's name from the reply, if any, is prefixed to the message.
					String message = "";
					if(addOrderTask.name != null && !addOrderTask.name.equals("")){
						message = addOrderTask.name ; 
					}
					Toast.makeText(MyCheckOrderActivity.this,
							message+MyCheckOrderActivity.this.getResources().getString(R.id.kefu_lay), Toast.LENGTH_LONG).show();
				}else if(addOrderTask.code == 1007){ //您的等级不够,不能兑换该商品
					Toast.makeText(MyCheckOrderActivity.this,
							MyCheckOrderActivity.this.getResources().getString(R.id.video), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailed() {
				// Transport failure shows the same message as the reply code 1001.
				Toast.makeText(MyCheckOrderActivity.this,
				MyCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	
	// Sends an "ALIPAY" request carrying oid, ordercode, the raw Alipay result in data and the
	// payway, all read from fields. Both callbacks are empty, so its outcome does not affect the
	// screen; it is called only from mHandler.
	public void  payWayTask(){
		// *处理向后台请求参数
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", Constant.UID);
		paramMap.put("token", Database.USER_MAP.get("token")); 
		paramMap.put("oid", oid);
		paramMap.put("ordercode", ordercode);
		paramMap.put("data", data);
		paramMap.put("paytype", payway);
		paramMap.put("versioncode", Constant.VERSIONCODE);

		// *从PARAM节点开始的json串
		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("request", "ALIPAY");
		tempMap.put("param", paramMap);

		// 提交给后台的json串
		String str = JsonHelper.toJson(tempMap);
		final PayWayTask  payWayTask = new PayWayTask("", this, null, str,HttpURL.HTTP_LOGIN3);
		payWayTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
			}
			@Override
			public void onFailed() {
			}
		});
	}
	
}
