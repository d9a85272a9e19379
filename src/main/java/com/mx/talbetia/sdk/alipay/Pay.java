/*
 * toPay builds a key="value" order string from the constructor's fields. It calls Alipay's PayTask
 * on a new thread because pay blocks until the user is done. The result is posted back through the
 * handler, so the caller reads it on the handler's thread.
 */
package com.mx.talbetia.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: builds the order string (order code, subject, body, price, the server's notify address)
 * and hands it to Alipay off the main thread; Alipay's raw result comes back to the handler as
 * message 1 (obj = the result string, read with PayResult).
 */
public class Pay {
	public static final int SDK_PAY_FLAG = 1;
	private Activity activity;
	private Handler handler;
	private String ordercode, subject, body, price, notifyUrl;

	public Pay(Activity activity, Handler handler, String ordercode, String subject, String body, String price, String notifyUrl) {
		this.activity = activity;
		this.handler = handler;
		this.ordercode = ordercode;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.notifyUrl = notifyUrl;
	}

	public void toPay() {
		// price is inserted as the string it was given, so its formatting, for example "0.01",
		// reaches Alipay unchanged; service, payment_type and _input_charset are fixed.
		final String orderInfo = "out_trade_no=\"" + ordercode + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// what is set to SDK_PAY_FLAG (1) so the handler can tell this message from its
				// others.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
