package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.util.HashMap;

/**
 * 订单信息: mode "1" the order's detail (UOI), "2" its logistics (LOGIS). The reply's "result" map
 * is ORDER_DETAIL_MAP.
 */
public class GetOrderMessageTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public String mode;
	public int code = 0;
	public LinkedHashTreeMap<String, Object> ORDER_DETAIL_MAP;

	public GetOrderMessageTask(String taskName, Context context, ViewGroup parentView, String json, String mode) {
		super(taskName, context, parentView);
		this.json = json;
		this.mode = mode;
	}

	@Override
	public void onPreStart() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		HashMap<String, Object> resultMap = post(URL, json);
		code = codeOf(resultMap);
		if (code == 1000 && resultMap.get("result") instanceof LinkedHashTreeMap) {
			ORDER_DETAIL_MAP = (LinkedHashTreeMap<String, Object>) resultMap.get("result");
		}
	}

	@Override
	public void onStateFinish(TaskCallback callback) {
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
