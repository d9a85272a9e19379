/*
 * Runs an order confirmation screen in one of three modes, chosen by the "from" intent extra. In
 * each mode it loads order or address details from the server through PBCheckOrderTask, then
 * submits either a paid order or an address-only order. In "PBCOrder" mode, checkOrderTask fills
 * in price, stock, a quantity multiplier and the allowed pay types. The minus, plus and all-in
 * buttons keep nBuy within the stock, and submit_order posts ADDORDER and passes the returned
 * order to the Pay, WXPay or GoldPay path. In the other two modes a CHECKADDRESS call fills in the
 * receiver, product and share data, and submit_address posts ADDADDRESS with the chosen aid.
 * Fields such as bid, id, aid, payway, oid and ordercode are written by network callbacks and read
 * by click handlers, so each submit depends on its matching load or order callback having run
 * first.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.KeyboardListenRelativeLayout;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.PBCheckOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.alipay.Pay;
import com.mx.talbetia.sdk.alipay.PayResult;
import com.mx.talbetia.sdk.share.ShareUtil;
import com.mx.talbetia.sdk.wxapi.WXPay;
import com.mx.store32269.R;

import java.util.HashMap;

/**
 *  订单确认
 */
public class MyPBCheckOrderActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Root layout that reports soft keyboard show and hide events; initview uses them to hide the
	 * bottom bar while the keyboard is up.
	 */
	private KeyboardListenRelativeLayout relativeLayout;

	private RelativeLayout left_return_btn;

	private RelativeLayout edit_btn;

	private TextView name;

	private TextView phone;

	private TextView address;

	/**
	 * Receiver address shown on screen. It is filled from the "address" entry of a CHECKADDRESS
	 * response, or from Database.ADDRESS_MAP2 in onStart. Its "aid" is also sent to
	 * AddressActivity as the "id" extra.
	 */
	private LinkedHashTreeMap<String, String> hashTreeMap;

	//统一标题的控件
	private TextView the_title;

	//布局隐藏
	private RelativeLayout the_address_title;

	public ImageView goods_image;//赛事图

	public TextView goods_describe;//描述

	public TextView goods_price;//赛事价格

	public TextView remaining_number;//名额

	public TextView remaining_number_title;//名额标题
	
	public LinearLayout num_title;//数量标题
	
	public TextView goods_decrease;//减

	public TextView goods_num;//数量

	public TextView goods_add;//加

	public TextView the_packet_tail;//全包

	private RelativeLayout the_pay_lay;

	private RadioGroup radioGroup;
	//支付宝
	private RadioButton radioGroupButton0;
	//微信支付
	private RadioButton radioGroupButton1;
	//金币
	private RadioButton radioGroupButton2;

	private RelativeLayout the_distribution_lay;

	private RelativeLayout free_shipping_title;

	private TextView free_shipping;

	private EditText editText;

	private TextView total_sum_check;

	private Button submit_order;

	/**
	 * Integer part of the response's "money" value. It is only compared with nBuy before a payway
	 * "3" submit, and it stays 0 when the response omits it or sends a value of zero or less.
	 */
	private int money = 0;

	/**
	 * Integer part of the response's "price", shown in goods_price through a format string; a
	 * missing or non-positive price leaves the earlier value.
	 */
	private int nTotal = 0;

	/**
	 * Integer part of the response's "surplus". It is the upper bound for nBuy; at 0 nothing can
	 * be bought and the bottom bar stays hidden.
	 */
	private int nStock = 0;

	/**
	 * Quantity to buy, sent as "count" by submitOrdersTask. It is held between 1 and nStock when
	 * there is stock, and is 0 otherwise.
	 */
	private int nBuy = 0;

	/**
	 * Multiplier applied in setNumb: the shown total is nBuy times type. It defaults to 1 and is
	 * replaced only by a positive "type" from the response.
	 */
	private int type = 1;

	private RelativeLayout bottom_bar2;

	private RelativeLayout bottom_bar;

	/**
	 * Starts from the "bid" intent extra and is overwritten whenever a load response carries its
	 * own "bid". submit_order does nothing while it is null or empty.
	 */
	private String bid;

	/**
	 * Read from the intent only in "ShakeCOrderAddress" mode, then sent by
	 * checkOrderAddressShakeTask and submitOrdersAddressShakeTask.
	 */
	private String sid;

	/**
	 * Set from the "id" of a CHECKADDRESS response and later sent as "id" by both ADDADDRESS
	 * submits.
	 */
	private String id;

	/**
	 * Address id taken from hashTreeMap. submit_address refuses to open its confirm dialog until
	 * this is non-empty.
	 */
	private String aid;

	/**
	 * Mode selector from the intent: "PBCOrder", "ShakeCOrderAddress", or anything else, which
	 * falls through to the default address mode.
	 */
	private String from;

	/**
	 * Binds every view and installs the listeners. It must run after setContentView and before any
	 * load task, because the task callbacks write straight into these views.
	 */
	private void initview() {
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.check_order_lay);
		left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
		the_title = (TextView) findViewById(R.id.the_title);
		the_title.setText(getResources().getString(R.id.integral_title));
		the_address_title = (RelativeLayout) findViewById(R.id.the_address_title);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		edit_btn = (RelativeLayout) findViewById(R.id.pocket_right);
		goods_image = (ImageView) findViewById(R.id.the_order_image);
		goods_describe = (TextView) findViewById(R.id.goods_describe);
		goods_price = (TextView) findViewById(R.id.goods_price);
		remaining_number = (TextView) findViewById(R.id.remaining_number);
		remaining_number_title = (TextView) findViewById(R.id.remaining_number_title);
		num_title = (LinearLayout) findViewById(R.id.num_title);
		goods_decrease = (TextView) findViewById(R.id.goods_decrease);
		goods_num = (TextView) findViewById(R.id.goods_num);
		goods_add = (TextView) findViewById(R.id.goods_add);
		the_packet_tail = (TextView) findViewById(R.id.the_packet_tail);
		the_pay_lay = (RelativeLayout) findViewById(R.id.the_pay_lay);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroupButton0 = (RadioButton) findViewById(R.id.radioGroupButton0);
		radioGroupButton1 = (RadioButton) findViewById(R.id.radioGroupButton1);
		radioGroupButton2 = (RadioButton) findViewById(R.id.radioGroupButton2);
		the_distribution_lay = (RelativeLayout) findViewById(R.id.the_distribution_lay);
		free_shipping_title = (RelativeLayout) findViewById(R.id.free_shipping_title);
		free_shipping = (TextView) findViewById(R.id.free_shipping);
		editText = (EditText) findViewById(R.id.editText);
		total_sum_check = (TextView) findViewById(R.id.total_sum_check);
		submit_order = (Button) findViewById(R.id.submit_order);
		submit_address = (Button) findViewById(R.id.submit_address);
		bottom_bar2 = (RelativeLayout) findViewById(R.id.bottom_bar2);
		bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);

		// The description box stays hidden, so the text read from it at submit time is whatever it
		// holds without user input.
		editText.setVisibility(View.GONE);

		// Maps the checked radio button to the payway codes that submitOrdersTask dispatches on.
		// The setChecked calls in checkOrderTask also change the group's checked item, so they set
		// payway to the same value through here.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == R.id.radioGroupButton0) {
					payway = "1";
				} else if (checkedId == R.id.radioGroupButton1) {
					payway = "2";
				} else if (checkedId == R.id.radioGroupButton2) {
					payway = "3";
				}
			}
		});

		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				// Keyboard up always hides the bottom bar. Keyboard down restores it by the same
				// pay_type rule that checkOrderTask uses after loading.
				switch (state) {
					case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:

						bottom_bar.setVisibility(View.GONE);

						break;

					case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:

						// Visible only when pay_type is non-empty and not exactly "1"; for example
						// "1" hides the bar and "2,4" shows it.
						if ((pay_type != null && !pay_type.equals("")) && pay_type.length() != 0 && !pay_type.equals("1")) {
							bottom_bar.setVisibility(View.VISIBLE);
						} else {
							bottom_bar.setVisibility(View.GONE);
						}
						break;
				}
			}
		});

		goods_decrease.setOnClickListener(this);
		goods_add.setOnClickListener(this);
		the_packet_tail.setOnClickListener(this);
		left_return_btn.setOnClickListener(this);
		edit_btn.setOnClickListener(this);
		submit_order.setOnClickListener(this);
		submit_address.setOnClickListener(this);
	}

	/**
	 * Share link from a CHECKADDRESS response; the share sheet after an address submit needs it to
	 * be non-empty.
	 */
	private String shareurl = "";

	/**
	 * Selected payment code. "0" means none, and submitOrdersTask starts no payment for it because
	 * it matches none of its branches.
	 */
	private String payway = "0";

	/**
	 * Raw "paytype" string from CHECHORDER. Its characters decide which radio buttons show, and it
	 * also drives the bottom bar rule.
	 */
	private String pay_type = "";

	private String mShareContent = "";

	private String pictureurl = "";

	/**
	 * Given to WXPay. A message with what == 1 closes the screen, and every other message is
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler wxHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				finish();
				break;
			default:
				break;
			}
		};
	};

	//金币
	public void GoldPay(final String ordercode) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("ordercode", ordercode);
		map.put("versioncode", Constant.VERSIONCODE);
		// Each request in this class wraps its parameters as {"request": name, "param": map}
		// before serializing to JSON.
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "PAYBYM");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask("", MyPBCheckOrderActivity.this,
				(ViewGroup) findViewById(R.id.check_order_lay), global_json, HttpURL.HTTP_LOGIN17);
		checkOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.loading_lay), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.loading_lay), Toast.LENGTH_SHORT).show();
			}

		});
	}

	//查看订单的地址 加收货地址
	public void checkOrderAddressShakeTask(String id, String sid) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("id", id);
		map.put("sid", sid);
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "CHECKADDRESS");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask("", MyPBCheckOrderActivity.this,
				(ViewGroup) findViewById(R.id.check_order_lay), global_json, HttpURL.HTTP_LOGIN23);
		checkOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {

					if (checkOrderTask.CHECK_ORDER_MAP != null && !checkOrderTask.CHECK_ORDER_MAP.equals("")) {

						if (checkOrderTask.CHECK_ORDER_MAP != null && checkOrderTask.CHECK_ORDER_MAP.get("address") != null
								&& !checkOrderTask.CHECK_ORDER_MAP.get("address").equals("")) {
							// Replaces hashTreeMap only when the response carries a non-empty
							// address. Otherwise a map already set, for example by onStart, is
							// kept and shown by the next block.
							hashTreeMap = (LinkedHashTreeMap<String, String>) checkOrderTask.CHECK_ORDER_MAP.get("address");

						}

						if (hashTreeMap != null && !hashTreeMap.equals("")) {
							name.setText("\t" + hashTreeMap.get("receiver"));
							phone.setText("\t" + hashTreeMap.get("phone"));
							address.setText(hashTreeMap.get("address"));
							aid = hashTreeMap.get("aid");
						}

						// pic stays empty when the response has no picture, and setPicture is
						// still called with it. pictureurl keeps its earlier value in that case.
						String pic = "";
						if (checkOrderTask.CHECK_ORDER_MAP.get("picture") != null && !checkOrderTask.CHECK_ORDER_MAP.get("picture").equals("")) {
							pic = checkOrderTask.CHECK_ORDER_MAP.get("picture").toString();
							pictureurl = pic;
						}
						//大图处理
						ServiceDialog.setPicture(pic, goods_image, ImageView.ScaleType.FIT_CENTER);

						// The product name serves both as the on-screen description and as the
						// share text used after a successful submit.
						if (checkOrderTask.CHECK_ORDER_MAP.get("name") != null && !checkOrderTask.CHECK_ORDER_MAP.get("name").equals("")) {
							mShareContent = checkOrderTask.CHECK_ORDER_MAP.get("name").toString();
							goods_describe.setText(checkOrderTask.CHECK_ORDER_MAP.get("name").toString());
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("shareurl") != null && !checkOrderTask.CHECK_ORDER_MAP.get("shareurl").equals("")) {

							shareurl = checkOrderTask.CHECK_ORDER_MAP.get("shareurl").toString();
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("bid") != null && !checkOrderTask.CHECK_ORDER_MAP.get("bid").equals("")) {

							bid = checkOrderTask.CHECK_ORDER_MAP.get("bid").toString();
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("id") != null && !checkOrderTask.CHECK_ORDER_MAP.get("id").equals("")) {

							// The qualified this is needed because the id parameter shadows the
							// field; a plain "id =" here would change only the parameter.
							MyPBCheckOrderActivity.this.id = checkOrderTask.CHECK_ORDER_MAP.get("id").toString();
						}
					}

				} else {
					// Any code other than 1000, and a network failure, show the same toast and
					// leave the fields with their earlier values.
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}

		});
	}


	//查看订单的地址
	public void checkOrderAddressTask(String bid) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("bid", bid);
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "CHECKADDRESS");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask("", MyPBCheckOrderActivity.this,
				(ViewGroup) findViewById(R.id.check_order_lay), global_json, HttpURL.HTTP_LOGIN17);
		checkOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {

					if (checkOrderTask.CHECK_ORDER_MAP != null && !checkOrderTask.CHECK_ORDER_MAP.equals("")) {

						if (checkOrderTask.CHECK_ORDER_MAP != null && checkOrderTask.CHECK_ORDER_MAP.get("address") != null
								&& !checkOrderTask.CHECK_ORDER_MAP.get("address").equals("")) {
							hashTreeMap = (LinkedHashTreeMap<String, String>) checkOrderTask.CHECK_ORDER_MAP.get("address");

						}

						if (hashTreeMap != null && !hashTreeMap.equals("")) {
							name.setText("\t" + hashTreeMap.get("receiver"));
							phone.setText("\t" + hashTreeMap.get("phone"));
							address.setText(hashTreeMap.get("address"));
							aid = hashTreeMap.get("aid");
						}

						String pic = "";
						if (checkOrderTask.CHECK_ORDER_MAP.get("picture") != null && !checkOrderTask.CHECK_ORDER_MAP.get("picture").equals("")) {
							pic = checkOrderTask.CHECK_ORDER_MAP.get("picture").toString();
							pictureurl = pic;
						}
						//大图处理
						ServiceDialog.setPicture(pic, goods_image, ImageView.ScaleType.FIT_CENTER);

						if (checkOrderTask.CHECK_ORDER_MAP.get("name") != null && !checkOrderTask.CHECK_ORDER_MAP.get("name").equals("")) {
							mShareContent = checkOrderTask.CHECK_ORDER_MAP.get("name").toString();
							goods_describe.setText(checkOrderTask.CHECK_ORDER_MAP.get("name").toString());
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("shareurl") != null && !checkOrderTask.CHECK_ORDER_MAP.get("shareurl").equals("")) {

							shareurl = checkOrderTask.CHECK_ORDER_MAP.get("shareurl").toString();
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("time") != null && !checkOrderTask.CHECK_ORDER_MAP.get("time").equals("")
								&& checkOrderTask.CHECK_ORDER_MAP.get("time").toString().length() != 0) {
							// "time" is parsed as a float and truncated, so "2.7" shows 2. A value
							// of zero or less leaves goods_num unchanged, and a non-numeric value
							// makes Float.parseFloat throw NumberFormatException.
							double count = Float.parseFloat(checkOrderTask.CHECK_ORDER_MAP.get("time").toString());
							if (count > 0) {
								int num = (int) count;
								goods_num.setText(num+"");
							}
						}
						

						if (checkOrderTask.CHECK_ORDER_MAP.get("bid") != null && !checkOrderTask.CHECK_ORDER_MAP.get("bid").equals("")) {

							// The qualified this is needed here because the bid parameter shadows
							// the field. The id line below has no such parameter and writes the
							// field directly.
							MyPBCheckOrderActivity.this.bid = checkOrderTask.CHECK_ORDER_MAP.get("bid").toString();
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("id") != null && !checkOrderTask.CHECK_ORDER_MAP.get("id").equals("")) {

							id = checkOrderTask.CHECK_ORDER_MAP.get("id").toString();
						}
					}

				} else {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}

		});
	}

	//查看订单
	public void checkOrderTask(String bid) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("bid", bid);
		map.put("filter", "1");
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "CHECHORDER");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask("", MyPBCheckOrderActivity.this,
				(ViewGroup) findViewById(R.id.check_order_lay), global_json, HttpURL.HTTP_LOGIN17);
		checkOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {

					if (checkOrderTask.CHECK_ORDER_MAP != null && !checkOrderTask.CHECK_ORDER_MAP.equals("")) {

						if (checkOrderTask.CHECK_ORDER_MAP.get("paytype") != null && !checkOrderTask.CHECK_ORDER_MAP.get("paytype").equals("")) {

							bottom_bar.setVisibility(View.VISIBLE);

							pay_type = checkOrderTask.CHECK_ORDER_MAP.get("paytype").toString();
							// Each pay option is tested by substring, and a later test overrides
							// both the checked button and payway. For example, "2,4,5" shows all
							// three buttons and leaves payway "3", while "3" alone shows only
							// radioGroupButton0 with payway "1".
							if (pay_type.indexOf("2") != -1 || pay_type.indexOf("3") != -1) {
								radioGroupButton0.setVisibility(View.VISIBLE);
								radioGroupButton0.setChecked(true);
								payway = "1";
							} else {
								radioGroupButton0.setVisibility(View.GONE);
							}
							if (pay_type.indexOf("4") != -1) {
								radioGroupButton1.setVisibility(View.VISIBLE);
								radioGroupButton1.setChecked(true);
								payway = "2";
							} else {
								radioGroupButton1.setVisibility(View.GONE);
							}

							if (pay_type.indexOf("5") != -1) {
								radioGroupButton2.setVisibility(View.VISIBLE);
								radioGroupButton2.setChecked(true);
								payway = "3";

							} else {
								radioGroupButton2.setVisibility(View.GONE);
							}

						} else {
							// Without a paytype, every option is hidden and payway is reset to
							// "0", so a later submit sends "0" and starts no payment.
							bottom_bar.setVisibility(View.GONE);
							radioGroupButton1.setVisibility(View.GONE);
							radioGroupButton0.setVisibility(View.GONE);
							radioGroupButton2.setVisibility(View.GONE);
							payway = "0";

						}

						String pic = "";
						if (checkOrderTask.CHECK_ORDER_MAP.get("picture") != null && !checkOrderTask.CHECK_ORDER_MAP.get("picture").equals("")) {
							pic = checkOrderTask.CHECK_ORDER_MAP.get("picture").toString();
						}
						//大图处理
						ServiceDialog.setPicture(pic, goods_image, ImageView.ScaleType.FIT_CENTER);

						if (checkOrderTask.CHECK_ORDER_MAP.get("name") != null && !checkOrderTask.CHECK_ORDER_MAP.get("name").equals("")) {
							goods_describe.setText(checkOrderTask.CHECK_ORDER_MAP.get("name").toString());
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("money") != null && !checkOrderTask.CHECK_ORDER_MAP.get("money").equals("")
								&& checkOrderTask.CHECK_ORDER_MAP.get("money").toString().length() != 0) {
							// Parsed as a float and truncated to an int, so "12.9" gives money 12;
							// a missing value or a value of zero or less keeps the previous money.
							double count = Float.parseFloat(checkOrderTask.CHECK_ORDER_MAP.get("money").toString());
							if (count > 0) {
								money = (int) count;
							}
						}

						if (checkOrderTask.CHECK_ORDER_MAP.get("price") != null && !checkOrderTask.CHECK_ORDER_MAP.get("price").equals("")
								&& checkOrderTask.CHECK_ORDER_MAP.get("price").toString().length() != 0) {
							double count = Float.parseFloat(checkOrderTask.CHECK_ORDER_MAP.get("price").toString());
							if (count > 0) {
								nTotal = (int) count;
							}
						}
						// The price is formatted after parsing even when parsing was skipped, so
						// the previous nTotal, initially 0, is shown.
						goods_price.setText(String.format(getResources().getString(R.id.the_end_time), nTotal));

						if (checkOrderTask.CHECK_ORDER_MAP.get("surplus") != null && !checkOrderTask.CHECK_ORDER_MAP.get("surplus").equals("")
								&& checkOrderTask.CHECK_ORDER_MAP.get("surplus").toString().length() != 0) {
							double count = Float.parseFloat(checkOrderTask.CHECK_ORDER_MAP.get("surplus").toString());
							if (count > 0) {
								nStock = (int) count;
							}
						}
						remaining_number.setText("" + nStock);

						if (checkOrderTask.CHECK_ORDER_MAP.get("type") != null && !checkOrderTask.CHECK_ORDER_MAP.get("type").equals("")
								&& checkOrderTask.CHECK_ORDER_MAP.get("type").toString().length() != 0) {
							double count = Float.parseFloat(checkOrderTask.CHECK_ORDER_MAP.get("type").toString());
							if (count > 0) {
								type = (int) count;
							}
						}

						// Stock decides the starting quantity. It also overrides the VISIBLE set
						// above: with nStock 0 the bar is hidden whatever the paytype is.
						if (nStock > 0) {
							nBuy = 1;

							if ((pay_type != null && !pay_type.equals("")) && pay_type.length() != 0 && !pay_type.equals("1")) {
								bottom_bar.setVisibility(View.VISIBLE);
							} else {
								bottom_bar.setVisibility(View.GONE);
							}

						} else {
							nBuy = 0;
							bottom_bar.setVisibility(View.GONE);
						}
						// Refreshes the quantity and total texts from nBuy.
						setNumb(nBuy);

						if (checkOrderTask.CHECK_ORDER_MAP.get("bid") != null && !checkOrderTask.CHECK_ORDER_MAP.get("bid").equals("")) {

							MyPBCheckOrderActivity.this.bid = checkOrderTask.CHECK_ORDER_MAP.get("bid").toString();
						}
					}

				} else {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}

		});
	}

	//提交订单
	public void submitOrdersTask(String bid, final int count, final String paytype) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("bid", bid);
		map.put("count", count);
		map.put("paytype", paytype);
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "ADDORDER");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask("", MyPBCheckOrderActivity.this,
				(ViewGroup) findViewById(R.id.check_order_lay), global_json, HttpURL.HTTP_LOGIN17);
		checkOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {

					if (checkOrderTask.CHECK_ORDER_MAP != null && !checkOrderTask.CHECK_ORDER_MAP.equals("")) {

						// The price is parsed before use; if it is zero or less, no payment starts
						// and the toast in the else branch is shown instead.
						if (checkOrderTask.CHECK_ORDER_MAP.get("price") != null && !checkOrderTask.CHECK_ORDER_MAP.get("price").equals("")
								&& Float.parseFloat(checkOrderTask.CHECK_ORDER_MAP.get("price").toString()) > 0) {
							String pricedata = checkOrderTask.CHECK_ORDER_MAP.get("price").toString();

							// oid and ordercode keep their previous values, "0" at first, when the
							// response omits them.
							if (checkOrderTask.CHECK_ORDER_MAP.get("id") != null && !checkOrderTask.CHECK_ORDER_MAP.get("id").equals("")) {

								oid = checkOrderTask.CHECK_ORDER_MAP.get("id").toString();
							}

							if (checkOrderTask.CHECK_ORDER_MAP.get("order_code") != null && !checkOrderTask.CHECK_ORDER_MAP.get("order_code").equals("")) {

								ordercode = checkOrderTask.CHECK_ORDER_MAP.get("order_code").toString();

							}

							// Fallback title passed to Pay when the response has no name.
							String name = "商品标题";

							if (checkOrderTask.CHECK_ORDER_MAP.get("name") != null && !checkOrderTask.CHECK_ORDER_MAP.get("name").equals("")) {

								name = checkOrderTask.CHECK_ORDER_MAP.get("name").toString();

							}

							// Dispatches on the paytype argument, not the field: "1" builds Pay
							// with mHandler and the order code, "2" builds WXPay with oid and
							// wxHandler, and "3" calls GoldPay. The first two report back through
							// their Handlers.
							if (paytype.equals("1")) {

								Pay mAlipay = new Pay(MyPBCheckOrderActivity.this, mHandler, ordercode, name, name, pricedata, HttpURL.HTTP_LOGIN19);
								mAlipay.toPay();

							} else if (paytype.equals("2")) {
								new WXPay(MyPBCheckOrderActivity.this, oid, wxHandler, "ONEPAY", HttpURL.HTTP_LOGIN16).toPay();

							} else if (paytype.equals("3")) {
								GoldPay(ordercode);
							}

						} else {
							Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.home_header_imag), Toast.LENGTH_SHORT).show();
						}

					}

				} else if (checkOrderTask.code == 1001) {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
				} else if (checkOrderTask.code == 1002) {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.the_participate_in2),
							Toast.LENGTH_LONG).show();
				} else if (checkOrderTask.code == 1003) {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.kefu_lay),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Submit button for the two address modes, shown in place of bottom_bar2.
	 */
	private Button submit_address;

	/**
	 * Text of the hidden editText, captured at click time and sent as "description".
	 */
	private String input;

	//提交订单无赛事
	public void submitOrdersAddressTask(final String description, String bid, String id, String aid) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("bid", bid);
		map.put("id", id);
		map.put("aid", aid);
		map.put("description", description);
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "ADDADDRESS");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask("", MyPBCheckOrderActivity.this,
				(ViewGroup) findViewById(R.id.check_order_lay), global_json, HttpURL.HTTP_LOGIN17);
		checkOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {

					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();

					// Sharing opens only when the content, picture and link were all set by an
					// earlier CHECKADDRESS callback. In the default mode pictureurl is set only if
					// onCreate fetched data that included a picture.
					if (mShareContent != null && !mShareContent.equals("") && pictureurl != null && !pictureurl.equals("") && shareurl != null && !shareurl.equals("")) {
						ShareUtil.initOnekeyShare(MyPBCheckOrderActivity.this, mShareContent, pictureurl, shareurl);
					}
					finish();
				} else{
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailed() {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
			}

		});
	} 


	//提交订单无赛事有sid，对应摇一摇
	public void submitOrdersAddressShakeTask(final String description,  String sid, String id, String aid) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("sid", sid);
		map.put("id", id);
		map.put("aid", aid);
		map.put("description", description);
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "ADDADDRESS");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask("", MyPBCheckOrderActivity.this,
				(ViewGroup) findViewById(R.id.check_order_lay), global_json, HttpURL.HTTP_LOGIN23);
		checkOrderTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {

					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.video_playBtn), Toast.LENGTH_SHORT).show();

					if (mShareContent != null && !mShareContent.equals("") && pictureurl != null && !pictureurl.equals("") && shareurl != null && !shareurl.equals("")) {
						ShareUtil.initOnekeyShare(MyPBCheckOrderActivity.this, mShareContent, pictureurl, shareurl);
					}
					finish();
				} else{
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailed() {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.category_btn_lay), Toast.LENGTH_SHORT).show();
			}

		});
	}



	//付款验证
	public void payWayTask() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		//id
		map.put("oid", oid);
		//订单编号
		map.put("ordercode", ordercode);
		//支付返回数据
		map.put("data", data);
		//支付方式
		map.put("paytype", payway);
		map.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> global_dataTree = new HashMap<String, Object>();
		global_dataTree.put("request", "ALIPAY");
		global_dataTree.put("param", map);
		String global_json = JsonHelper.toJson(global_dataTree);
		final PayWayTask payWayTask = new PayWayTask("", MyPBCheckOrderActivity.this,
				null, global_json, HttpURL.HTTP_LOGIN17);
		payWayTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {

			}

			@Override
			public void onFailed() {

			}

		});
	}


	/**
	 * Raw payment result string stored by mHandler and sent by payWayTask.
	 */
	private String data;

	/**
	 * Order code from the ADDORDER response; it stays "0" until one arrives.
	 */
	private String ordercode = "0";

	/**
	 * Order id from the ADDORDER response, passed to WXPay and payWayTask; it stays "0" until set.
	 */
	private String oid = "0";

	/**
	 * Given to Pay. A message with what == 1 carries the result string in obj, and other messages
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				/** 获取支付宝支付回调的代号 */
				data = (String) msg.obj;

				PayResult payResult = new PayResult(data);
				String resultStatus = payResult.getResultStatus();

				//验证
				payWayTask();

				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.video_playBtn),
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyPBCheckOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.category_btn_img),
								Toast.LENGTH_SHORT).show();
					}
				}
				// The screen closes after every result, including failure or cancel.
				finish();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Reads "from" and "bid" from the intent, binds views, then sets the visibility of each
	 * section for the mode and starts that mode's load task.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mypb_order_check);

		if (getIntent().getStringExtra("from") != null && !getIntent().getStringExtra("from").equals("")) {
			from = getIntent().getStringExtra("from");
		}

		if (getIntent().getStringExtra("bid") != null && !getIntent().getStringExtra("bid").equals("")) {
			bid = getIntent().getStringExtra("bid");
		}
		
		initview();

		// Purchase mode: shows price, stock, quantity controls and pay options, and uses
		// bottom_bar2 with submit_order.
		if (from != null && from.length() != 0 && from.equals("PBCOrder")) {
			the_address_title.setVisibility(View.GONE);
			goods_price.setVisibility(View.VISIBLE);
			remaining_number.setVisibility(View.VISIBLE);
			remaining_number_title.setVisibility(View.VISIBLE);
			goods_decrease.setVisibility(View.VISIBLE);
			goods_add.setVisibility(View.VISIBLE);
			the_packet_tail.setVisibility(View.VISIBLE);
			the_pay_lay.setVisibility(View.VISIBLE);
			the_distribution_lay.setVisibility(View.GONE);
			bottom_bar2.setVisibility(View.VISIBLE);
			submit_address.setVisibility(View.GONE);
			checkOrderTask(bid);

		}  else if (from != null && from.length() != 0 && from.equals("ShakeCOrderAddress")) {
			
			if (getIntent().getStringExtra("sid") != null && !getIntent().getStringExtra("sid").equals("")) {
				sid = getIntent().getStringExtra("sid");
			}

			the_address_title.setVisibility(View.VISIBLE);
			goods_price.setVisibility(View.GONE);
			remaining_number.setVisibility(View.GONE);
			remaining_number_title.setVisibility(View.GONE);
			num_title.setVisibility(View.GONE);
			the_pay_lay.setVisibility(View.GONE);
			the_distribution_lay.setVisibility(View.VISIBLE);
			bottom_bar2.setVisibility(View.GONE);
			submit_address.setVisibility(View.VISIBLE);
			checkOrderAddressShakeTask(bid,sid);

		} else {
			the_address_title.setVisibility(View.VISIBLE);
			goods_price.setVisibility(View.INVISIBLE);
			remaining_number.setVisibility(View.INVISIBLE);
			remaining_number_title.setVisibility(View.INVISIBLE);
			goods_decrease.setVisibility(View.INVISIBLE);
			goods_add.setVisibility(View.INVISIBLE);
			the_packet_tail.setVisibility(View.INVISIBLE);
			the_pay_lay.setVisibility(View.GONE);
			the_distribution_lay.setVisibility(View.VISIBLE);
			bottom_bar2.setVisibility(View.GONE);
			submit_address.setVisibility(View.VISIBLE);
			checkOrderAddressTask(bid);

		}
	}

	/**
	 * Runs before super.onStart on every start, including the first one after onCreate. When
	 * Database.ADDRESS_MAP2 is set, it replaces the shown address and aid; a load response that
	 * arrives later with its own address overwrites them again.
	 */
	@Override
	protected void onStart() {
		if (Database.ADDRESS_MAP2 != null && !Database.ADDRESS_MAP2.equals("")) {
			hashTreeMap = Database.ADDRESS_MAP2;
			name.setText("\t" + hashTreeMap.get("receiver"));
			phone.setText("\t" + hashTreeMap.get("phone"));
			address.setText(hashTreeMap.get("address"));
			aid = hashTreeMap.get("aid");
		}
		super.onStart();

	}

	/**
	 * Asks before leaving: the positive button finishes the activity, and the negative one only
	 * closes the dialog.
	 */
	public void showAlertDialog() {
		CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(this);
		builder.setMessage(getResources().getString(R.id.order_tracking));

		builder.setPositiveButton(getResources().getString(R.id.my_collection_img), new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.id.my_collection_lay), new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens AddressActivity with from "0" and the current aid, or with "hascheckbox" when no
		// address map has been set yet.
		case R.id.pocket_right:// 修改地址
			ServiceDialog.ButtonClickZoomInAnimation(edit_btn, 0.75f);
			Intent intent = new Intent(MyPBCheckOrderActivity.this, AddressActivity.class);
			intent.putExtra("from", "0");
			if (hashTreeMap != null) {
				intent.putExtra("id", hashTreeMap.get("aid"));
			} else {
				intent.putExtra("id", "hascheckbox");
			}
			startActivity(intent);
			break;

		case R.id.left_return_btn:// 返回
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			showAlertDialog();
			break;

		case R.id.goods_decrease://减
			ServiceDialog.ButtonClickZoomInAnimation(goods_decrease, 0.75f);

			// Never goes below 1: nBuy 2 becomes 1, and nBuy 1 stays 1.
			if (nBuy - 1 > 0) {
				nBuy = nBuy - 1;
				setNumb(nBuy);
			}
			break;

		case R.id.goods_add://加
			ServiceDialog.ButtonClickZoomInAnimation(goods_add, 0.75f);

			// Never exceeds stock: with nStock 3, nBuy 3 stays 3.
			if (nBuy + 1 <= nStock) {
				nBuy = nBuy + 1;
				setNumb(nBuy);
			}
			break;

		case R.id.the_packet_tail://赛事全包
			ServiceDialog.ButtonClickZoomInAnimation(the_packet_tail, 0.75f);

			// Buys all remaining stock; with nStock 0 this sets the quantity to 0.
			nBuy = nStock;
			setNumb(nBuy);
			break;

		case R.id.submit_order://购买确认
			ServiceDialog.ButtonClickZoomInAnimation(submit_order, 0.95f);

			if (bid != null && !bid.equals("")) {

				// A coin payment is blocked when money is less than nBuy. For example, money 3 and
				// nBuy 5 give -2, so a toast shows and no dialog opens.
				if (payway.equals("3") && money - nBuy < 0) {
					Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.loading_lay), Toast.LENGTH_SHORT).show();
					break;
				}

				CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(this);
				builder.setMessage(getResources().getString(R.id.home_headlan_lay));

				builder.setPositiveButton(getResources().getString(R.id.selected_view), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				// The negative button is the one that submits the order; the positive button above
				// only dismisses.
				builder.setNegativeButton(getResources().getString(R.id.event_goods_title), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submitOrdersTask(bid, nBuy,payway);
					}
				});
				builder.create().show();
			}
			break;

		case R.id.submit_address://无赛事提交订单（能加地址）

			ServiceDialog.ButtonClickZoomInAnimation(submit_address, 0.95f);

			input = editText.getText().toString();

			// An address-only order needs an aid from the loaded or selected address; without one
			// only a toast is shown.
			if (aid != null && !aid.equals("")) {
				
				CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(this);
				builder.setMessage(getResources().getString(R.id.home_headlan_lay));

				builder.setPositiveButton(getResources().getString(R.id.selected_view), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.setNegativeButton(getResources().getString(R.id.event_goods_title), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Picks the shake variant with sid in "ShakeCOrderAddress" mode and the
						// bid variant otherwise, using the id and aid loaded earlier.
						if (from != null && from.length() != 0 && from.equals("ShakeCOrderAddress")) {
							submitOrdersAddressShakeTask(input,sid,id,aid);
						}else {
							submitOrdersAddressTask(input,bid,id,aid);
						}
					}
				});
				builder.create().show();
			}else {
				Toast.makeText(MyPBCheckOrderActivity.this, MyPBCheckOrderActivity.this.getResources().getString(R.id.Immediately_change), Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Shows the quantity and appends num times type to the total label's prefix text; for example,
	 * num 4 with type 2 shows 8.
	 */
	public void setNumb(int num) {

		goods_num.setText(num + "");

		total_sum_check.setText(getResources().getString(R.id.imgView) + (num * type));

	}

}
