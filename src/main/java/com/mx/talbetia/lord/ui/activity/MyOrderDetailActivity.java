/*
 * Shows one order's details and lets the user act on it: pay, cancel, confirm receipt or open
 * tracking. onCreate binds the views, reads the order id from the intent and sends one detail
 * request. The success callback fills order_map, address_map and goods_list, renders them, and
 * sets payway and paytype. The button handlers later read these fields, so they only work once
 * that callback has run. Payment results come back through mHandler or wxHandler, which report or
 * finish the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.OrderDetailAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.ChangePaymentTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.ui.dialog.PopupWindowOrderTracking;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.alipay.Pay;
import com.mx.talbetia.sdk.alipay.PayResult;
import com.mx.talbetia.sdk.wxapi.WXPay;
import com.mx.store32269.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns the whole order-detail screen; every action button is handled in the single onClick below.
 */
@SuppressLint("RtlHardcoded")
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order id taken from the launching intent; sent with the detail, cancel, receipt and
	 * payment-report requests.
	 */
	private String oid;
	private View top;
	private RelativeLayout left_return_btn;
	private RelativeLayout right_order_tracking;
	private TextView the_title, order_num, status, name, phone, address, addtime, order_pay_way,
					wayto_express,order_price, freight, cost_integral, total_integral_get, sum,Leave_msg_title,Leave_msg_text,no_text;
	private ImageView result_payment;
	private ListView order_detail_listview;
	/**
	 * Filled only by the detail callback, and only when the response holds a non-empty "order"
	 * entry; it stays null until then, so handlers check it before use.
	 */
	private LinkedHashTreeMap<String, String> order_map = null;
	private LinkedHashTreeMap<String, String> address_map = null;
	/**
	 * Goods rows for the adapter; the first row also supplies the title and description for a
	 * third-party payment.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> goods_list = null;
	/**
	 * Popup showing order tracking, rebuilt on each click of the tracking button.
	 */
	private PopupWindowOrderTracking menuWindow;
	/**
	 * Two fixed decimals for money, e.g. 8 becomes "8.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private Button cancel_order;
	private Button confirm_receipt;
	private Button submit_order;
	/**
	 * Payment route picked in the detail callback from paytype: "2" covers paytypes "2" and "3",
	 * "4" and "5" map to themselves, and "1" means no online payment; it stays null when the order
	 * is not awaiting payment.
	 */
	private String payway;
	/**
	 * Raw result string from the Pay flow, stored by mHandler before payWayTask reads it into the
	 * report.
	 */
	private String data;
	/**
	 * Server paytype code, defaulting to "" so the tracking popup gets a non-null value even
	 * before details arrive.
	 */
	private String paytype = "";
	
	/**
	 * Handed to WXPay; a message with what == 1 closes the screen, and all other codes are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler wxHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case 1:
					finish();
				break;
				
				default:
				break;
			}
		}
	};

	/**
	 * Must run after setContentView and before the detail request, because the request callback
	 * writes straight into these view fields.
	 */
	private void initview() {
		top = this.findViewById(R.id.order_detail_top);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.id.btn_back);
		the_title = (TextView) findViewById(R.id.the_title);
		the_title.setText(getResources().getString(R.id.the_message_box));
		right_order_tracking = (RelativeLayout) findViewById(R.id.right_order_tracking);
		right_order_tracking.setVisibility(View.VISIBLE);
		order_num = (TextView) findViewById(R.id.order_num);
		status = (TextView) findViewById(R.id.order_status);
		name = (TextView) findViewById(R.id.address_name);
		phone = (TextView) findViewById(R.id.address_phone);
		address = (TextView) findViewById(R.id.address_address);
		result_payment = (ImageView) findViewById(R.id.result_payment);
		order_detail_listview = (ListView) findViewById(R.id.order_detial_listview);
		order_pay_way = (TextView) findViewById(R.id.order_pay_way);
		wayto_express = (TextView) findViewById(R.id.wayto_express) ;
		order_price = (TextView) findViewById(R.id.order_price);
		freight = (TextView) findViewById(R.id.freight);
		cost_integral = (TextView) findViewById(R.id.cost_integral);
		total_integral_get = (TextView) findViewById(R.id.total_integral_get);
		sum = (TextView) findViewById(R.id.total_sum);
		addtime = (TextView)findViewById(R.id.order_time);
		Leave_msg_title = (TextView)findViewById(R.id.Leave_msg_title);
		Leave_msg_text = (TextView)findViewById(R.id.Leave_msg_text);
		no_text = (TextView) findViewById(R.id.no_text);
		// Starts with the "no message" placeholder showing; the detail callback swaps it if the
		// order has a description.
		Leave_msg_text.setVisibility(View.GONE);
		no_text.setVisibility(View.VISIBLE);
		
		cancel_order = (Button) findViewById(R.id.cancel_order);
		confirm_receipt = (Button) findViewById(R.id.confirm_receipt);
		submit_order = (Button) findViewById(R.id.submit_order1);
		// Tints price-related texts and the message header with the shared main colour kept in
		// Database.
		order_pay_way.setTextColor(Database.colorvalue_default_maintone);
		wayto_express.setTextColor(Database.colorvalue_default_maintone);
		order_price.setTextColor(Database.colorvalue_default_maintone);
		freight.setTextColor(Database.colorvalue_default_maintone);
		cost_integral.setTextColor(Database.colorvalue_default_maintone);
		total_integral_get.setTextColor(Database.colorvalue_default_maintone);
		sum.setTextColor(Database.colorvalue_default_maintone);
		Leave_msg_title.setBackgroundColor(Database.colorvalue_default_maintone);
		
		// Button and status backgrounds are loaded as image files by name through ServiceDialog
		// rather than from drawable resources.
		ServiceDialog.setSDCardBitmap(status, "gg_an_1.png", this);
		ServiceDialog.setSDCardBitmap(cancel_order, "gg_an_1.png", this);
		ServiceDialog.setSDCardBitmap(submit_order, "gg_an_2.png", this);
		ServiceDialog.setSDCardBitmap(confirm_receipt, "gg_an_1.png", this);
		
		left_return_btn.setOnClickListener(this);
		right_order_tracking.setOnClickListener(this);
		cancel_order.setOnClickListener(this);
		confirm_receipt.setOnClickListener(this);
		submit_order.setOnClickListener(this);

	}

	/**
	 * Puts an icon to the left of a TextView's text. setCompoundDrawables draws nothing unless
	 * bounds are set, so the bounds are sized from the drawable's minimum width and height first.
	 */
	private void setDrawable(TextView tv, int img_id) {
		Drawable drawable = getResources().getDrawable(img_id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Order matters: layout, then views, then the oid extra, then the request that needs oid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_details);
		initview();
		oid = getIntent().getStringExtra("oid");
		getordermessagetask();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Switches the order to the route used for paytype "5" with an "MPAY" request carrying uid,
	 * token, order code and version. A code of 1000 shows the success toast and anything else
	 * shows the failure toast, and the screen finishes in every outcome, including network
	 * failure.
	 */
	public void changePaymentTask(String ordercode)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.UID);
		map.put("token",Database.USER_MAP.get("token"));
		map.put("ordercode", ordercode);
		map.put("versioncode", Constant.VERSIONCODE);
		
		HashMap<String, Object> dataMap=new HashMap<String, Object>();
		dataMap.put("request", "MPAY");
		dataMap.put("param", map);
		// The JSON envelope is always {"request": name, "param": map}, the same shape every
		// request in this class uses.
		String data=JsonHelper.toJson(dataMap);
		
		final ChangePaymentTask paymentTask=new ChangePaymentTask("", this, null, data, HttpURL.HTTP_LOGIN13);
		paymentTask.execute(new TaskCallback() 
		{
			@Override
			public void onSucceed() {
				if(paymentTask.code == 1000)
				{
					Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.loading_lay), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
			@Override
			public void onFailed() {
				Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.loading_lay), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	/*
	 * 订单详情
	 */
	public void getordermessagetask() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token",Database.USER_MAP.get("token"));
		map.put("uid", Constant.UID);
		map.put("oid", oid);
		map.put("versioncode", Constant.VERSIONCODE);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("request", "UOI");
		dataMap.put("param", map);
		String data = JsonHelper.toJson(dataMap);

		final GetOrderMessageTask orderMessageTask = new GetOrderMessageTask("", this,(ViewGroup)findViewById(R.id.order_detail), data, "1");
		orderMessageTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				
				// Each section is taken only when present and not equal to an empty string;
				// otherwise the field keeps its earlier value, which is null on the first load.
				if (orderMessageTask.ORDER_DETAIL_MAP != null && orderMessageTask.ORDER_DETAIL_MAP.size() != 0 && orderMessageTask.ORDER_DETAIL_MAP.get("order")!=null && !orderMessageTask.ORDER_DETAIL_MAP.get("order").equals("")) {
					order_map = (LinkedHashTreeMap<String, String>) orderMessageTask.ORDER_DETAIL_MAP.get("order");
				}
				if (orderMessageTask.ORDER_DETAIL_MAP != null && orderMessageTask.ORDER_DETAIL_MAP.size() != 0 && orderMessageTask.ORDER_DETAIL_MAP.get("address")!=null && !orderMessageTask.ORDER_DETAIL_MAP.get("address").equals("")) {
					address_map = (LinkedHashTreeMap<String, String>) orderMessageTask.ORDER_DETAIL_MAP.get("address");
				}
				if (orderMessageTask.ORDER_DETAIL_MAP != null && orderMessageTask.ORDER_DETAIL_MAP.size() != 0 && orderMessageTask.ORDER_DETAIL_MAP.get("goods")!=null && !orderMessageTask.ORDER_DETAIL_MAP.get("goods").equals("")) {
					goods_list=(ArrayList<LinkedHashTreeMap<String, String>>) orderMessageTask.ORDER_DETAIL_MAP.get("goods");
				}
				
				// Each text below is set only when its value is non-empty, so missing keys leave
				// whatever the layout already shows.
				if(address_map!=null&&address_map.size()!=0&&address_map.get("receiver")!=null&&address_map.get("receiver").length()!=0)
				{
					name.setText("\t"+address_map.get("receiver"));
				}
				if(address_map!=null&&address_map.size()!=0&&address_map.get("phone")!=null&&address_map.get("phone").length()!=0)
				{
					phone.setText("\t"+address_map.get("phone"));
				}
				if(address_map!=null&&address_map.size()!=0&&address_map.get("address")!=null&&address_map.get("address").length()!=0)
				{
					address.setText(address_map.get("address")+"");
				}
				if(order_map!=null&&order_map.size()!=0&&order_map.get("ocode")!=null&&order_map.get("ocode").length()!=0)
				{
					order_num.setText(order_map.get("ocode")+"");
				}
				// Paid badge: type "1" or "2" shows the paid image; "0" and every other value show
				// the unpaid image.
				if(order_map!=null&&order_map.size()!=0&&order_map.get("type")!=null&&order_map.get("type").length()!=0)
				{
					if(order_map.get("type").equals("0"))
					{
						result_payment.setBackgroundResource(R.drawable.not_paying);
					}else if(order_map.get("type").equals("1")||order_map.get("type").equals("2"))
					{
						result_payment.setBackgroundResource(R.drawable.has_paying);
						
					}else
					{
						result_payment.setBackgroundResource(R.drawable.not_paying);
					}
				}
				// paytype picks the icon and label: "1", "2"/"3", "4" or "5". Any other code keeps
				// the field but leaves the pay-way view unchanged.
				if(order_map!=null&&order_map.size()!=0&&order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0)
				{
					paytype = order_map.get("paytype");
					if(paytype.equals("1"))
					{
						setDrawable(order_pay_way, R.drawable.daopay);
						order_pay_way.setText(getResources().getString(R.id.goods_item_layout_2));
					}
					else if(paytype.equals("2")||paytype.equals("3"))
					{
						setDrawable(order_pay_way, R.drawable.alipay);
						order_pay_way.setText(getResources().getString(R.id.old_price));
					}
					else if(paytype.equals("4"))
					{
						setDrawable(order_pay_way, R.drawable.wechat_log);
						order_pay_way.setText(getResources().getString(R.id.name));
					}
					else if(paytype.equals("5"))
					{
						setDrawable(order_pay_way, R.drawable.gold_log);
						order_pay_way.setText(getResources().getString(R.id.integral_image));
					}
				}
				// mstatus drives the status text and the three action buttons. Under "1" or "2"
				// with type "0", the pay button is shown and payway set for online routes. If type
				// is not "0", the pay button keeps its layout visibility.
				if(order_map!=null&&order_map.size()!=0&&order_map.get("mstatus")!=null&&order_map.get("mstatus").length()!=0)
				{
					if(order_map.get("mstatus").equals("1"))
					{
						status.setText(getResources().getString(R.id.category_btn));
						// For mstatus "1", a payable online order replaces the status text set
						// just above with a different label.
						if(order_map.get("type")!=null&&order_map.get("type").length()!=0&&order_map.get("type").equals("0"))
						{
							if(order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&(order_map.get("paytype").equals("2")||order_map.get("paytype").equals("3")))
							{
								submit_order.setVisibility(View.VISIBLE);
								payway="2";
								status.setText(getResources().getString(R.id.order_tracking_lay));
							}
							else if(order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&order_map.get("paytype").equals("4"))
							{
								submit_order.setVisibility(View.VISIBLE);
								payway="4";
								status.setText(getResources().getString(R.id.order_tracking_lay));
							}
							else if(order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&order_map.get("paytype").equals("5"))
							{
								submit_order.setVisibility(View.VISIBLE);
								payway="5";
								status.setText(getResources().getString(R.id.order_tracking_lay));
							}else
							{
								// Cash route: no pay button, and payway "1" makes payWayTask
								// finish the screen on success.
								submit_order.setVisibility(View.GONE);
								payway="1";
							}
						}
					}else if(order_map.get("mstatus").equals("2"))
					{
						status.setText(getResources().getString(R.id.home_discount));
						if(order_map.get("type")!=null&&order_map.get("type").length()!=0&&order_map.get("type").equals("0"))
						{
							if(order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&(order_map.get("paytype").equals("2")||order_map.get("paytype").equals("3")))
							{
								submit_order.setVisibility(View.VISIBLE);
								payway="2";
							}
							else if(order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&order_map.get("paytype").equals("4"))
							{
								submit_order.setVisibility(View.VISIBLE);
								payway="4";
							}
							else if(order_map.get("paytype")!=null&&order_map.get("paytype").length()!=0&&order_map.get("paytype").equals("5"))
							{
								submit_order.setVisibility(View.VISIBLE);
								payway="5";
							}else
							{
								submit_order.setVisibility(View.GONE);
								payway="1";
							}
						}
					}
					else if(order_map.get("mstatus").equals("0"))
					{
						// mstatus "0" and any unknown status hide the pay button and leave payway
						// unset.
						status.setText(getResources().getString(R.id.search_line_title));
						submit_order.setVisibility(View.GONE);
					}
					else
					{
						status.setText(getResources().getString(R.id.main_pull_refresh_view2));
						submit_order.setVisibility(View.GONE);
					}
					
					// Confirm-receipt shows only for mstatus "2". With paytype "1" or missing it
					// always shows; with an online paytype it needs type "1" or "2", i.e. already
					// paid.
					if(order_map.get("mstatus").equals("2"))
					{
						if(order_map.get("paytype")!=null&&!order_map.get("paytype").equals("1"))
						{
							if(order_map.get("type")!=null&&(order_map.get("type").equals("1")||order_map.get("type").equals("2")))
							{
								confirm_receipt.setVisibility(View.VISIBLE);
							}else
							{
								confirm_receipt.setVisibility(View.GONE);
							}
						}else
						{
							confirm_receipt.setVisibility(View.VISIBLE);
						}
					}else
					{
						confirm_receipt.setVisibility(View.GONE);
					}
					
					// Cancel shows only for mstatus "1" with a type that is present and neither
					// "1" nor "2"; a missing type hides it.
					if(order_map.get("mstatus").equals("1"))
					{
						if(order_map.get("type")!=null&&(!order_map.get("type").equals("1")&&!order_map.get("type").equals("2")))
						{
								cancel_order.setVisibility(View.VISIBLE);
						}else
						{
							cancel_order.setVisibility(View.GONE);
						}
					}else
					{
						cancel_order.setVisibility(View.GONE);
					}
				}
				
				// Both default to 0 so absent values show as "0.00".
				float order_price_f=0;
				float freight_f=0;
				
				if(order_map!=null&&order_map.size()!=0)
				{
					if(order_map.get("sum")!=null&&order_map.get("sum").length()!=0)
					{
						order_price_f=Float.valueOf(order_map.get("sum"));
					}
					if(order_map.get("kd")!=null&&order_map.get("kd").length()!=0)
					{
						freight_f=Float.valueOf(order_map.get("kd"));
					}
				}
				// "sum" includes freight ("kd"), so goods price = sum − kd. E.g. sum 58, kd 8
				// gives price 50.00 and total 58.00. If the result is not positive, e.g. sum 5, kd
				// 8, the price shows 0.00 and the total shows the freight 8.00.
				float real_order_price_f=order_price_f-freight_f;
				freight.setText(getResources().getString(R.id.imgView)+decimalFormat.format(freight_f));
				if(real_order_price_f>0)
				{
					order_price.setText(getResources().getString(R.id.imgView)+decimalFormat.format(real_order_price_f));
					sum.setText(getResources().getString(R.id.imgView)+decimalFormat.format(order_price_f));
				}else
				{
					order_price.setText(getResources().getString(R.id.imgView)+"0.00");
					sum.setText(getResources().getString(R.id.imgView)+decimalFormat.format(freight_f));
				}
				
				// Points used and earned show only when numerically non-zero, so "0.0" still shows
				// as "0".
				if(order_map!=null&&order_map.size()!=0&&order_map.get("use")!=null&&order_map.get("use").length()!=0&&Float.valueOf(order_map.get("use"))!=0)
				{
					cost_integral.setText(order_map.get("use")+"");
				}else
				{
					cost_integral.setText("0");
				}
				if(order_map!=null&&order_map.size()!=0&&order_map.get("get")!=null&&order_map.get("get").length()!=0&&Float.parseFloat(order_map.get("get"))!=0)
				{
					total_integral_get.setText(order_map.get("get")+"");
				}else
				{
					total_integral_get.setText("0");
				}
				
				if(order_map!=null&&order_map.size()!=0&&order_map.get("addtime")!=null&&order_map.get("addtime").length()!=0)
				{
					addtime.setText(order_map.get("addtime")+"");
				}
				
				// A non-empty description shows the buyer's message and hides the placeholder;
				// otherwise the reverse.
				if(order_map!=null&&order_map.size()!=0&&order_map.get("description")!=null&&order_map.get("description").length()!=0)
				{
					Leave_msg_text.setVisibility(View.VISIBLE);
					no_text.setVisibility(View.GONE);
					Leave_msg_text.setText(order_map.get("description")+"");
				}else
				{
					Leave_msg_text.setVisibility(View.GONE);
					no_text.setVisibility(View.VISIBLE);
				}
				// goods_list may still be null here if the reply had no goods.
				OrderDetailAdapter adapter = new OrderDetailAdapter(MyOrderDetailActivity.this,goods_list);
				order_detail_listview.setAdapter(adapter);
				// Each row is inflated and measured with unspecified specs, and the heights are
				// summed. Fixing the list to that height lays out all rows at once instead of
				// letting the list scroll inside the page; divider heights are not counted.
				int totalHeight = 0;
				for (int i = 0, len = adapter.getCount();i < len;i++)
				{// adapter.getCount()返回数据项的数目
					View listItem = adapter.getView(i, null, order_detail_listview);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
				// New RelativeLayout params replace the list's current ones, matching the parent's
				// width.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
				params.addRule(RelativeLayout.BELOW, R.id.order_detial_listview);
				order_detail_listview.setLayoutParams(params);
			}

			@Override
			public void onFailed() {
				// On failure only a toast is shown; fields and views keep their initial state and
				// the buttons stay inert.
				Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.search_clean_word), Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * Receives the Pay flow's result with what == 1. It stores the result, reports it to the
	 * server, shows a toast chosen from the result status, and finishes.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case 1:
                	// Must be assigned before payWayTask(), which reads this field into the
                	// report.
                	data = (String) msg.obj;
                    PayResult payResult = new PayResult(data);
                    // The report is sent whatever the status, before the status is checked.
                    payWayTask();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                   
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                        	Toast.makeText(MyOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                        	Toast.makeText(MyOrderDetailActivity.this,getResources().getString(R.id.category_btn_img), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The screen closes in every outcome; payWayTask only finishes it itself for
                    // payway "1".
                    finish();
                break;
                default:
                break;
            }
        };
    };

    /**
     * Reports a payment to the server with an "ALIPAY" request carrying oid, order code, the
     * stored result and payway. It expects order_map to be loaded.
     */
    public void payWayTask()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.UID);
		map.put("token",Database.USER_MAP.get("token"));
		map.put("oid", oid);
		map.put("ordercode", order_map.get("ocode"));
		// Reads the field: the local data declared below is not yet in scope here.
		map.put("data", data);
		map.put("paytype", payway);
		map.put("versioncode", Constant.VERSIONCODE);
		
		HashMap<String, Object> dataMap=new HashMap<String, Object>();
		dataMap.put("request", "ALIPAY");
		dataMap.put("param", map);
		String data=JsonHelper.toJson(dataMap);
		
		PayWayTask payWayTask=new PayWayTask("", this, null, data, HttpURL.HTTP_LOGIN3);
		payWayTask.execute(new TaskCallback() 
		{
			@Override
			public void onSucceed() 
			{
				// Only the cash route closes here. For the online routes the caller, e.g.
				// mHandler, handles closing, and a failed report is ignored.
				if(payway.equals("1"))
				{
					Toast.makeText(MyOrderDetailActivity.this, getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			@Override
			public void onFailed() {}
		});
	}
    
	/**
	 * Dispatches every click registered in initview by view id; each branch plays a press
	 * animation first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		case R.id.right_order_tracking:
		
			ServiceDialog.ButtonClickZoomInAnimation(right_order_tracking, 0.75f);
			// Tracking needs the order's "id"; before details load, or without an id, the click
			// does nothing.
			if(order_map!=null&&!order_map.equals("")&&order_map.size()!=0&&order_map.get("id")!=null&&!order_map.get("id").equals(""))
			{
				// paytype is "" if the detail reply had no paytype.
				menuWindow = new PopupWindowOrderTracking(MyOrderDetailActivity.this,paytype,order_map.get("id"));
				menuWindow.showAtLocation((View) findViewById(R.id.order_detail),Gravity.BOTTOM | Gravity.RIGHT,0, 0);
			}
			break;
			
		// Cancel asks for confirmation: the positive button only dismisses, and the negative
		// button sends the "UOD" request.
		case R.id.cancel_order:
			ServiceDialog.ButtonClickZoomInAnimation(cancel_order, 0.90f);
			CustomDialogNoTitle.Builder cancel_order_builder = new CustomDialogNoTitle.Builder(this);
			cancel_order_builder.setMessage(getResources().getString(R.id.quick_lay));
			cancel_order_builder.setPositiveButton(getResources().getString(R.id.selected_view),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			cancel_order_builder.setNegativeButton(getResources().getString(R.id.event_goods_title),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid", Constant.UID);
							map.put("token",Database.USER_MAP.get("token"));
							map.put("oid", oid);
							map.put("versioncode", Constant.VERSIONCODE);

							HashMap<String, Object> dataMap = new HashMap<String, Object>();
							dataMap.put("request", "UOD");
							dataMap.put("param", map);
							String data = JsonHelper.toJson(dataMap);

							// CancelOrderTask runs in mode "1" here and mode "2" for receipt
							// confirmation. Code 1000 closes the screen, and anything else keeps
							// it open with a failure toast.
							final CancelOrderTask cancelOrderTask = new CancelOrderTask(MyOrderDetailActivity.this.getResources().getString(R.id.todays_recommendation_lay), MyOrderDetailActivity.this,null, data, "1");
							cancelOrderTask.execute(new TaskCallback() {
								@Override
								public void onSucceed() {
									if(cancelOrderTask.code==1000)
									{
										finish();
										Toast.makeText(MyOrderDetailActivity.this, MyOrderDetailActivity.this.getResources().getString(R.id.todays_more), Toast.LENGTH_SHORT).show();
									}else
									{
										Toast.makeText(MyOrderDetailActivity.this, MyOrderDetailActivity.this.getResources().getString(R.id.todays_recommendation_lay2), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailed() {
									Toast.makeText(MyOrderDetailActivity.this, MyOrderDetailActivity.this.getResources().getString(R.id.todays_recommendation_lay2), Toast.LENGTH_SHORT).show();
								}
								
							});
						}
					});
			cancel_order_builder.create().show();
			
			break;
		// Confirm receipt mirrors the cancel flow but sends "SRECEIPT" with its own messages.
		case R.id.confirm_receipt:
			ServiceDialog.ButtonClickZoomInAnimation(confirm_receipt, 0.90f);
			CustomDialogNoTitle.Builder confirm_receipt_builder = new CustomDialogNoTitle.Builder(this);
			confirm_receipt_builder.setMessage(getResources().getString(R.id.hot_this_week_title));
			confirm_receipt_builder.setPositiveButton(getResources().getString(R.id.selected_view),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			confirm_receipt_builder.setNegativeButton(getResources().getString(R.id.event_goods_title),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("uid", Constant.UID);
							map.put("token",Database.USER_MAP.get("token"));
							map.put("oid", oid);
							map.put("versioncode", Constant.VERSIONCODE);

							HashMap<String, Object> dataMap = new HashMap<String, Object>();
							dataMap.put("request", "SRECEIPT");
							dataMap.put("param", map);
							String data = JsonHelper.toJson(dataMap);

							final CancelOrderTask cancelOrderTask = new CancelOrderTask(MyOrderDetailActivity.this.getResources().getString(R.id.todays_recommendation_lay), MyOrderDetailActivity.this, null, data,"2");
							cancelOrderTask.execute(new TaskCallback() {
								@Override
								public void onSucceed() {
									if(cancelOrderTask.code==1000)
									{
										finish();
										Toast.makeText(MyOrderDetailActivity.this, MyOrderDetailActivity.this.getResources().getString(R.id.line_title), Toast.LENGTH_SHORT).show();
									}else
									{
										Toast.makeText(MyOrderDetailActivity.this, MyOrderDetailActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailed() {
									Toast.makeText(MyOrderDetailActivity.this, MyOrderDetailActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
								}
								
							});
						}
					});
			confirm_receipt_builder.create().show();
			break;
		// Payment starts only for an unpaid order (type "0") whose sum is non-empty and not the
		// exact string "0".
		case R.id.submit_order1:
			ServiceDialog.ButtonClickZoomInAnimation(submit_order, 0.90f);
			if(order_map!=null&&order_map.size()!=0&&order_map.get("sum")!=null&&!order_map.get("sum").equals("0")&&order_map.get("sum").length()!=0&&order_map.get("type")!=null&&order_map.get("type").length()!=0&&order_map.get("type").equals("0"))
			{
				// The payment title and description come from the first goods row, falling back to
				// a fixed title, and the description falls back to the title.
				String title = "商品标题";
				if(goods_list!=null&&goods_list.get(0).get("name")!=null&&!goods_list.get(0).get("name").equals(""))
				{
					title = goods_list.get(0).get("name");
				}
				String description = title;
				if(goods_list!=null&&goods_list.get(0).get("description")!=null&&!goods_list.get(0).get("description").equals(""))
				{
					description = goods_list.get(0).get("description");
				}
				String ordercode=order_map.get("ocode");
				String sum=order_map.get("sum");
				// Routes by payway: "2" starts Pay, whose result returns to mHandler; "4" starts
				// WXPay, which closes via wxHandler; "5" calls changePaymentTask. Other values do
				// nothing.
				if(payway.equals("2"))
				{
					new Pay(MyOrderDetailActivity.this, mHandler,ordercode, title, description, sum, HttpURL.HTTP_LOGIN18).toPay();
				}else if(payway.equals("4"))
				{
					new WXPay(MyOrderDetailActivity.this, oid, wxHandler, "WXPAY",HttpURL.HTTP_LOGIN15).toPay();
				}else if(payway.equals("5"))
				{
					changePaymentTask(ordercode);
				}
			}
			
			break;
		default:
			break;
		}
	}

}
