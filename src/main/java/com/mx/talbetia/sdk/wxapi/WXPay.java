/*
 * Asks the server for a WeChat prepay order and, when one comes back, hands it to the WeChat app.
 * A caller builds a WXPay and then calls toPay. toPay posts one JSON request through PublicGetTask
 * and returns at once. Everything after that happens in the task's success callback, which copies
 * the server's fields into a PayReq, registers the app id and sends the request. The call reads
 * the shared login state in Constant.UID and Database.USER_MAP, so a user must already be logged
 * in and USER_MAP must be non-null.
 */
package com.mx.talbetia.sdk.wxapi;

import android.app.Activity;
import android.os.Handler;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付: asks the shop's server (the request name given: WXPAY, ONEPAY, ONEREC) for the WeChat
 * prepay order of oid (result: appid, partnerid, prepayid, noncestr, timestamp, package, sign), hands
 * it to WeChat and then sends message 1 to the handler (the screen closes; WeChat tells the server
 * of the payment). Nothing happens when the server gives no prepay order.
 */
public class WXPay {
	/**
	 * The activity is used both as the task's context and to create the WeChat API object.
	 */
	private Activity activity;
	/**
	 * oid names the order, request is the server's request name, and url is the address the task
	 * posts to.
	 */
	private String oid, request, url;
	/**
	 * Receives message 1 only when WeChat has accepted the payment request.
	 */
	private Handler handler;

	public WXPay(Activity activity, String oid, Handler handler, String request, String url) {
		this.activity = activity;
		this.oid = oid;
		this.handler = handler;
		this.request = request;
		this.url = url;
	}

	/**
	 * Sends a body shaped like
	 * {"request":"WXPAY","param":{"uid":…,"token":…,"oid":…,"versioncode":…}}; the token comes
	 * from the current login.
	 */
	public void toPay() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		param.put("oid", oid);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("request", request);
		maps.put("param", param);
		final PublicGetTask task = new PublicGetTask("", activity, null, JsonHelper.toJson(maps), url);
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Any code other than 1000, or a result that is not a JSON object, ends the
				// payment silently and the handler gets no message.
				if (task.code != 1000 || !(task.resultMap.get("result") instanceof Map)) {
					return;
				}
				Map<?, ?> result = (Map<?, ?>) task.resultMap.get("result");
				PayReq req = new PayReq();
				// String.valueOf turns a missing key into the text "null" rather than failing, so
				// an incomplete order still reaches WeChat.
				req.appId = String.valueOf(result.get("appid"));
				req.partnerId = String.valueOf(result.get("partnerid"));
				req.prepayId = String.valueOf(result.get("prepayid"));
				req.nonceStr = String.valueOf(result.get("noncestr"));
				req.timeStamp = String.valueOf(result.get("timestamp"));
				req.packageValue = String.valueOf(result.get("package"));
				req.sign = String.valueOf(result.get("sign"));
				// The API object is created and registered with the app id the server returned,
				// which must happen before sendReq.
				IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
				api.registerApp(req.appId);
				// sendReq returns false when WeChat does not take the request, and the screen then
				// stays open.
				if (api.sendReq(req)) {
					handler.sendEmptyMessage(1);
				}
			}

			// A network failure is also silent: no message and no toast.
			@Override
			public void onFailed() {
			}
		});
	}
}
