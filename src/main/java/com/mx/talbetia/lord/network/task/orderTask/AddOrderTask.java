package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.util.HashMap;
import java.util.Map;

/** UOA: places the order; keeps the reply's code and the order's oid, ordercode, sum to pay, points used, and the goods name of a refusal. */
public class AddOrderTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public String oid, ordercode, sum, usejf, name;

	public AddOrderTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView);
		this.json = json;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void getData() throws Exception {
		HashMap<String, Object> resultMap = post(URL, json);
		code = codeOf(resultMap);
		if (resultMap.get("result") instanceof Map) {
			Map<?, ?> result = (Map<?, ?>) resultMap.get("result");
			oid = text(result.get("oid"));
			ordercode = text(result.get("ordercode"));
			sum = text(result.get("sum"));
			usejf = text(result.get("usejf"));
			name = text(result.get("name"));
		}
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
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
