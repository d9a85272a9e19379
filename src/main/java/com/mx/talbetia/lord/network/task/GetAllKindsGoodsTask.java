package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/** ATTR: the home page's three galleries (today, this week, guess you like). */
public class GetAllKindsGoodsTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public ArrayList<LinkedHashTreeMap<String, Object>> today_list;
	public ArrayList<LinkedHashTreeMap<String, Object>> week_list;
	public ArrayList<LinkedHashTreeMap<String, Object>> ulike_list;

	public GetAllKindsGoodsTask(String taskName, Context context, ViewGroup parentView, String json, boolean isRefresh) {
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
		if (code == 1000 && resultMap.get("result") != null) {
			LinkedHashTreeMap<String, Object> result = (LinkedHashTreeMap<String, Object>) resultMap.get("result");
			today_list = (ArrayList<LinkedHashTreeMap<String, Object>>) result.get("today_list");
			week_list = (ArrayList<LinkedHashTreeMap<String, Object>>) result.get("week_list");
			ulike_list = (ArrayList<LinkedHashTreeMap<String, Object>>) result.get("ulike_list");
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
