package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单列表 (UOL). On 1000 the page goes into Database.ORDER_LIST: a "DOWN" page is appended to the
 * same list (the adapter keeps it), a first page replaces its contents. 1001 = no (more) orders.
 */
public class GetOrderListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	private ArrayList<LinkedHashTreeMap<String, Object>> page;

	public GetOrderListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView);
		this.json = json;
	}

	@Override
	public void onPreStart() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		HashMap<String, Object> resultMap = post(URL, json);
		code = codeOf(resultMap);
		if (code == 1000) {
			page = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap.get("result");
			if (page == null) {
				page = new ArrayList<LinkedHashTreeMap<String, Object>>();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onStateFinish(TaskCallback callback) {
		// 在主线程改列表，适配器随后 notify
		if (page != null) {
			if (Database.ORDER_LIST == null) {
				Database.ORDER_LIST = page;
			} else {
				Map<String, Object> body = JsonHelper.fromJson(json, new TypeToken<HashMap<String, Object>>() {
				});
				if (!"DOWN".equals(((Map<String, Object>) body.get("param")).get("action"))) {
					Database.ORDER_LIST.removeAll(Database.ORDER_LIST);
				}
				Database.ORDER_LIST.addAll(page);
			}
		}
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
