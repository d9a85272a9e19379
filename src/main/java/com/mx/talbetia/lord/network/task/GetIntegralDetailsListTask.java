package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/** CJFD: the user's points history, newest first; row 0 carries the current "balance". */
public class GetIntegralDetailsListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public ArrayList<LinkedHashTreeMap<String, String>> INTEGRAL_DETAILS_LIST;

	public GetIntegralDetailsListTask(String taskName, Context context, String json) {
		super(taskName, context);
		this.json = json;
	}

	public GetIntegralDetailsListTask(String taskName, Context context,
			ViewGroup parentView, String json) {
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
			INTEGRAL_DETAILS_LIST = (ArrayList<LinkedHashTreeMap<String, String>>) resultMap.get("result");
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
