/*
 * Sends the one-time REGJF request with the user's token and records the outcome in preferences.
 * It must run after a successful login, because the token comes from Database.USER_MAP.
 */
package com.mx.talbetia.lord.net.http;

import android.content.Context;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.CodeTask;

import java.util.HashMap;

public class HttpRequestGet {
	/** Asks the server for the registration award points; once given, "regjfnum" is "Y" and they are not asked again. */
	public static void getAwardPoints(Context context) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "REGJF");
		map.put("param", param);
		// CodeTask posts to the common api address and calls onSucceed only on code 1000; any
		// other code or a failure leaves "regjfnum" unset, so a later call asks again.
		new CodeTask("", context, null, JsonHelper.toJson(map)).execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				PreferenceHelper.getMyPreference().getEditor().putString("regjfnum", "Y");
			}

			@Override
			public void onFailed() {
			}
		});
	}
}
