/*
 * Recharge screen where the user picks one of six top-up tiers, chooses a payment channel,
 * confirms, and is sent to Alipay or WeChat Pay. onCreate reads the "pay_type" extra and sets up
 * the views. It then sends a "FREE" request whose reply replaces the amount and bonus values and
 * labels of the six tiers. Choosing a tier copies its amount and bonus into status/statusfree. The
 * confirm button then posts an "ADDREC" order with those values and payway, and launches the
 * chosen SDK with the returned oid and count. Payment results come back through mHandler (Alipay)
 * or wxHandler (WeChat), which close the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.PBCheckOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.network.task.orderTask.RechargeSendMoneyTask;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.alipay.Pay;
import com.mx.talbetia.sdk.alipay.PayResult;
import com.mx.talbetia.sdk.wxapi.WXPay;
import com.mx.store32269.R;

import java.util.HashMap;
import java.util.Map;

public class GotoRechargeActivity extends BaseActivity implements View.OnClickListener {
	// view_panicbuying 总父布局， left_return_btn 返回布局按钮， title_name 标题 , rightoff_involved_in 立即充值
	private RelativeLayout left_return_btn;
	private TextView title_name, rightoff_involved_in, the_title;
	private TextView text5, text10, text20, text50, text100, text200;
	private View view_panicbuying;
	/**
	 * Amount and bonus of the tier that will be ordered. The defaults 5/0 match the first tier,
	 * which is highlighted at start, and every setDrawable call overwrites both.
	 */
	private int status = 5, statusfree = 0;
	private RadioGroup radioGroup;
	private RadioButton radioGroupButton0, radioGroupButton1;

	/**
	 * payway is "0", "1" or "2" as in the paytype comment in submitOrdersTask. oid is the order id
	 * from the last ADDREC reply and stays "0" until one arrives. data holds the raw Alipay result
	 * string for payWayTask.
	 */
	private String data, payway = "0", pay_type = "", oid = "0";

	/**
	 * Tier amounts by position, used until the FREE reply overwrites them by list index.
	 */
	private int money5 = 5, money10 = 10, money20 = 20, money50 = 50, money100 = 100, money200 = 200;
	/**
	 * Bonus per tier, 0 until the FREE reply sets it.
	 */
	private int free5 = 0, free10 = 0, free20 = 0, free50 = 0, free100 = 0, free200 = 0;
	@SuppressLint("HandlerLeak")
	Handler wxHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					GotoRechargeActivity.this.finish();
					break;
			}
		}
	};

	// 支付宝
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Stored in the field so payWayTask can send it as the "data" parameter.
					data = (String) msg.obj;

					PayResult payResult = new PayResult(data);
					// Runs before the status check, so the result is reported for every outcome,
					// and its callbacks do nothing.
					payWayTask();// 只调用接口，不管有没有回调结果
					String resultStatus = payResult.getResultStatus();

					if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为9000则代表支付成功
						Toast.makeText(GotoRechargeActivity.this,
								getResources().getString(R.id.video_playBtn),
								Toast.LENGTH_SHORT).show();
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

					} else if (TextUtils.equals(resultStatus, "8000")) {// 判断resultStatus 为"8000"则代表支付结果确认中

						Toast.makeText(GotoRechargeActivity.this,
								"支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						Toast.makeText(GotoRechargeActivity.this,
								getResources().getString(R.id.category_btn_img),
								Toast.LENGTH_SHORT).show();

					}
					// Reached after all three branches, so the screen closes whatever the status
					// code was.
					GotoRechargeActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Binds views and click listeners, highlights the first tier, and decides which payment
	 * options are shown from pay_type. It must run before rechargeSendMoneyTask, whose callback
	 * writes into the tier labels.
	 */
	private void InitView() {

		view_panicbuying = this.findViewById(R.string.cart_is_empty);

		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);

		text5 = (TextView) findViewById(R.string.the_order_amount);
		text10 = (TextView) findViewById(R.string.consumption_integral);
		text20 = (TextView) findViewById(R.string.tosettle_accounts);
		text50 = (TextView) findViewById(R.string.the_confirm);
		text100 = (TextView) findViewById(R.string.hasnot_been);
		text200 = (TextView) findViewById(R.string.trade_name);

		radioGroup = (RadioGroup) findViewById(R.string.add_failure);
		radioGroupButton0 = (RadioButton) findViewById(R.string.classification);
		radioGroupButton1 = (RadioButton) findViewById(R.string.edit_state);

		rightoff_involved_in = (TextView) findViewById(R.string.future_generations);

		view_panicbuying.setBackgroundColor(Database.colorvalue_background_main);
		ServiceDialog.setSDCardBitmap(rightoff_involved_in, "gg_an_1.png", this);
		the_title.setVisibility(View.GONE);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(R.id.vc_image));
		left_return_btn.setOnClickListener(this);
		text5.setOnClickListener(this);
		text10.setOnClickListener(this);
		text20.setOnClickListener(this);
		text50.setOnClickListener(this);
		text100.setOnClickListener(this);
		text200.setOnClickListener(this);

		rightoff_involved_in.setOnClickListener(this);

		// Passing the current status/statusfree leaves them unchanged (5 and 0) while only the
		// look changes.
		setDrawable(text5, R.drawable.shape_corner_redwhite_background, 0xfff82552,status, statusfree);

		// Example: pay_type "24" shows button0 and sets payway "1", then finds "4", shows and
		// checks button1 and sets payway "2". When both channels are offered, WeChat ends up
		// preselected. With pay_type "1", both buttons are hidden, payway stays "0", and the
		// confirm button still shows.
		if (pay_type != null && !pay_type.equals("") && pay_type.length() != 0) {
			rightoff_involved_in.setVisibility(View.VISIBLE);
			if (pay_type.indexOf("2") == -1 && pay_type.indexOf("3") == -1) {
				radioGroupButton0.setVisibility(View.GONE);
			} else {
				radioGroupButton0.setVisibility(View.VISIBLE);
				radioGroupButton0.setChecked(true);
				payway = "1";
			}

			if (pay_type.indexOf("4") != -1) {// 微信
				radioGroupButton1.setVisibility(View.VISIBLE);
				radioGroupButton1.setChecked(true);
				payway = "2";
			} else {
				radioGroupButton1.setVisibility(View.GONE);

			}


		} else {

			// Without any pay_type, the confirm button is hidden, so no order can be placed from
			// this screen.
			rightoff_involved_in.setVisibility(View.GONE);

			radioGroupButton1.setVisibility(View.GONE);
			radioGroupButton0.setVisibility(View.GONE);
			payway = "0";
		}

		// Attached after the setChecked calls above, which is why those branches set payway
		// themselves. A checked id other than the two buttons leaves payway unchanged.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == R.string.classification) {
					payway = "1";
				}else if (arg1 == R.string.edit_state) {
					payway = "2";
				}
			}
		});
	}

	/**
	 * Resets all six tiers to the unselected look, passing the current status/statusfree so the
	 * reset does not change them. It then highlights the tier matching type and stores its money
	 * and free. A type outside 5/10/20/50/100/200 leaves every tier unselected and status
	 * unchanged.
	 */
	private void TextViewChanged(int type,int money,int free){
		setDrawable(text5, R.drawable.shape_corner_white_background, 0xff777476,status, statusfree);
		setDrawable(text10, R.drawable.shape_corner_white_background, 0xff777476,status, statusfree);
		setDrawable(text20, R.drawable.shape_corner_white_background, 0xff777476,status, statusfree);
		setDrawable(text50, R.drawable.shape_corner_white_background,  0xff777476,status, statusfree);
		setDrawable(text100, R.drawable.shape_corner_white_background, 0xff777476,status, statusfree);
		setDrawable(text200, R.drawable.shape_corner_white_background, 0xff777476,status, statusfree);
		switch (type) {
		case 5:
			setDrawable(text5, R.drawable.shape_corner_redwhite_background, 0xfff82552,money, free);
			break;
		case 10:
			setDrawable(text10, R.drawable.shape_corner_redwhite_background, 0xfff82552,money, free);
			break;
		case 20:
			setDrawable(text20, R.drawable.shape_corner_redwhite_background, 0xfff82552,money, free);
			break;
		case 50:
			setDrawable(text50, R.drawable.shape_corner_redwhite_background, 0xfff82552,money, free);
			break;
		case 100:
			setDrawable(text100, R.drawable.shape_corner_redwhite_background, 0xfff82552,money, free);
			break;
		case 200:
			setDrawable(text200, R.drawable.shape_corner_redwhite_background, 0xfff82552,money, free);
			break;
		}
	}

	/**
	 * Besides styling, this always overwrites status and statusfree, so callers must pass the
	 * values they want kept.
	 */
	private void setDrawable(TextView view, int Bgdrawable, int color,int money,int free) {
		view.setBackgroundResource(Bgdrawable);
		view.setTextColor(color);
		status = money;
		statusfree = free;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case cn.sharesdk.R.string.baidutieba_client_inavailable:
				// The back button does not close at once; it asks for confirmation first.
				ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
				showAlertDialog();// 左点击事件
				break;
			case R.string.future_generations:
				ServiceDialog.ButtonClickZoomInAnimation(rightoff_involved_in, 0.95f);
				// Taps are ignored while status is 0 or less, for example when the selected tier's
				// recharge value parsed to 0.
				if (status > 0) {
					CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(this);

					builder.setMessage(getResources().getString(R.id.home_headlan_lay));

					builder.setPositiveButton(getResources().getString(R.id.selected_view),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					// The negative button is the one that places the order, while the positive one
					// only dismisses. status, statusfree and payway are read when this button is
					// pressed.
					builder.setNegativeButton(getResources().getString(R.id.event_goods_title),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									submitOrdersTask(status, statusfree, payway,
											getResources().getString(R.id.hour_title),
											(ViewGroup) view_panicbuying);
								}
							});
					builder.create().show();

				}
				break;
			case R.string.the_order_amount:
				ServiceDialog.ButtonClickZoomInAnimation(text5, 0.95f);
				// Each tier passes its fixed type key plus its current amount and bonus, which may
				// differ from the key after the FREE reply.
				TextViewChanged(5,money5,free5);
				break;
			case R.string.consumption_integral:
				ServiceDialog.ButtonClickZoomInAnimation(text10, 0.95f);
				TextViewChanged(10,money10,free10);
				break;
			case R.string.tosettle_accounts:
				ServiceDialog.ButtonClickZoomInAnimation(text20, 0.95f);
				TextViewChanged(20,money20,free20);
				break;
			case R.string.the_confirm:
				ServiceDialog.ButtonClickZoomInAnimation(text50, 0.95f);
				TextViewChanged(50,money50,free50);
				break;
			case R.string.hasnot_been:
				ServiceDialog.ButtonClickZoomInAnimation(text100, 0.95f);
				TextViewChanged(100,money100,free100);
				break;
			case R.string.trade_name:
				ServiceDialog.ButtonClickZoomInAnimation(text200, 0.95f);
				TextViewChanged(200,money200,free200);
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.goto_recharge_layout);
		// pay_type is only replaced by a non-empty extra, so otherwise it stays "".
		if (getIntent().getStringExtra("pay_type") != null
				&& !getIntent().getStringExtra("pay_type").equals("")) {
			pay_type = getIntent().getStringExtra("pay_type");
		}
		InitView();
		// Fire-and-forget; the tier labels show their layout text until the reply arrives.
		rechargeSendMoneyTask();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	// 检验支付结果
	public void payWayTask() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("id", oid);
		map.put("data", data);
		map.put("versioncode", Constant.VERSIONCODE);

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("request", "RECALIPAY");
		maps.put("param", map);
		final String vs = JsonHelper.toJson(maps);
		PayWayTask payWayTask = new PayWayTask("", this, null, vs, HttpURL.HTTP_LOGIN17);
		payWayTask.execute(new TaskCallback() {

			public void onSucceed() {

			}

			@Override
			public void onFailed() {

			}
		});
	}

	// 任务调用 Task
	public void rechargeSendMoneyTask() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("versioncode", Constant.VERSIONCODE);

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("request", "FREE");
		maps.put("param", map);
		final String vs = JsonHelper.toJson(maps);
		final RechargeSendMoneyTask rechargeTask = new RechargeSendMoneyTask("", this, null, vs);
		rechargeTask.execute(new TaskCallback() {
			public void onSucceed() {
				// Only code 1000 fills tiers, code 1001 shows a message, and any other code does
				// nothing.
				if (rechargeTask.code == 1000) {// 成功
					if (rechargeTask.RSend_MAP != null && !rechargeTask.RSend_MAP.equals("")
							&& rechargeTask.RSend_MAP.size() != 0) {
						// Entries past index 5 are read but not used.
						for (int i = 0; i < rechargeTask.RSend_MAP.size(); i++) {
							int inow = 0, ipastpay = 0;
							// An entry without "recharge" is skipped, but its index is still used,
							// so that tier keeps its previous amount and label.
							if (rechargeTask.RSend_MAP.get(i).get("recharge") != null
									&& !rechargeTask.RSend_MAP.get(i).get("recharge").equals("")) {
								// Parsed as float then truncated, so "49.9" becomes 49. A
								// non-numeric value throws NumberFormatException.
								inow = (int) Float.parseFloat(rechargeTask.RSend_MAP.get(i).get("recharge").toString());
							} else
								continue;

							if (rechargeTask.RSend_MAP.get(i).get("free") != null && !rechargeTask.RSend_MAP.get(i).get("free").equals("")) {
								ipastpay = (int) Float.parseFloat(rechargeTask.RSend_MAP.get(i).get("free").toString());
							}else
								ipastpay = 0;

							// The first tier is the preselected one, so its values also become the
							// pending order values.
							if (i == 0) {
								money5 = inow;
								free5 = ipastpay;
								status = inow;
								statusfree = ipastpay;
								// With a bonus, the label formats both amount and bonus, e.g.
								// (100, 10). Without one, it shows only the amount.
								if (ipastpay > 0)
									text5.setText(String.format(getResources().getString(R.id.my_indiana_records_lay), inow,ipastpay));
								else
									text5.setText(inow + "");
							} else if (i == 1) {
								money10 = inow;
								free10 = ipastpay;
								if (ipastpay > 0)
									text10.setText(String.format(getResources().getString(R.id.my_indiana_records_lay), inow,ipastpay));
								else
									text10.setText(inow + "");
							} else if (i == 2) {
								money20= inow;
								free20 = ipastpay;
								if (ipastpay > 0)
									text20.setText(String.format(getResources().getString(R.id.my_indiana_records_lay), inow,ipastpay));
								else
									text20.setText(inow + "");
							} else if (i == 3) {
								money50 = inow;
								free50 = ipastpay;
								if (ipastpay > 0)
									text50.setText(String.format(getResources().getString(R.id.my_indiana_records_lay), inow,ipastpay));
								else
									text50.setText(inow + "");
							} else if (i == 4) {
								money100 = inow;
								free100 = ipastpay;
								if (ipastpay > 0)
									text100.setText(String.format(getResources().getString(R.id.my_indiana_records_lay), inow,ipastpay));
								else
									text100.setText(inow + "");
							} else if (i == 5) {
								money200= inow;
								free200 = ipastpay;
								if (ipastpay > 0)
									text200.setText(String.format(getResources().getString(R.id.my_indiana_records_lay), inow,ipastpay));
								else
									text200.setText(inow + "");
							}

						}
					}
				} else if (rechargeTask.code == 1001) {// 失败
					Toast.makeText(GotoRechargeActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailed() {
				Toast.makeText(GotoRechargeActivity.this, getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void showAlertDialog() {

		CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(this);

		builder.setMessage(getResources().getString(R.id.order_tracking));

		builder.setPositiveButton(getResources().getString(R.id.my_collection_img),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GotoRechargeActivity.this.finish();
					}
				});

		builder.setNegativeButton(getResources().getString(R.id.my_collection_lay),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 下订单
	public void submitOrdersTask(int num, int free, String payway, String taskName, ViewGroup vg) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		map.put("count", num);
		map.put("free", free);
		map.put("paytype", payway);// 0 网关支付 1 支付宝 2 微信
		map.put("versioncode", Constant.VERSIONCODE);

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("request", "ADDREC");
		maps.put("param", map);
		final String vs = JsonHelper.toJson(maps);
		final PBCheckOrderTask checkOrderTask = new PBCheckOrderTask(taskName, this, vg, vs,
				HttpURL.HTTP_LOGIN17);
		checkOrderTask.execute(new TaskCallback() {
			public void onSucceed() {
				if (checkOrderTask.code == 1000) {// 成功
					if (checkOrderTask.CHECK_ORDER_MAP != null
							&& !checkOrderTask.CHECK_ORDER_MAP.equals("")) {
						String count = "";
						// count must be present and parse above 0. For "0" or "-1", a message is
						// shown and payment is not started.
						if (checkOrderTask.CHECK_ORDER_MAP.get("count") != null
								&& !checkOrderTask.CHECK_ORDER_MAP.get("count").equals("")
								&& Float.parseFloat(checkOrderTask.CHECK_ORDER_MAP.get("count").toString())>0) {
							count = checkOrderTask.CHECK_ORDER_MAP.get("count").toString();
						}else{
							Toast.makeText(GotoRechargeActivity.this, getResources().getString(R.id.home_header_imag),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// If the reply has no oid, the previous value, initially "0", is kept and
						// used for payment.
						if (checkOrderTask.CHECK_ORDER_MAP.get("oid") != null
								&& !checkOrderTask.CHECK_ORDER_MAP.get("oid").equals("")) {
							oid = checkOrderTask.CHECK_ORDER_MAP.get("oid").toString();
						}
						// Uses the method's payway argument; with "0", neither branch runs, so the
						// order is created but no payment SDK is opened.
						if (payway.equals("1")) {
							// The server's count string is passed on to the Alipay flow, and the
							// result arrives later in mHandler.
							new Pay(GotoRechargeActivity.this,GotoRechargeActivity.this.mHandler, oid, "零钱充值", "零钱充值",
									count, HttpURL.HTTP_LOGIN20).toPay();// 支付宝
						} else if (payway.equals("2")) {
							// The WeChat flow reports back through wxHandler, which closes the
							// screen on message 1.
							new WXPay(GotoRechargeActivity.this, oid, GotoRechargeActivity.this.wxHandler, "ONEREC",
									HttpURL.HTTP_LOGIN16).toPay();
						}

					}
				} else if (checkOrderTask.code == 1001) {// 失败
					// Only 1001 gets a message here; other codes are silently ignored.
					Toast.makeText(GotoRechargeActivity.this, getResources().getString(R.id.category_btn_lay),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(GotoRechargeActivity.this, getResources().getString(R.id.bottom),
						Toast.LENGTH_SHORT).show();
			}
		});

	}
}
