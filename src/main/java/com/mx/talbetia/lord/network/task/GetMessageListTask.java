package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/** MLIST: the shop's messages (id, title, content, time), newest first. */
public class GetMessageListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public ArrayList<LinkedHashTreeMap<String, String>> message_list;

	public GetMessageListTask(String taskName, Context context, ViewGroup parentView, String json) {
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
			message_list = (ArrayList<LinkedHashTreeMap<String, String>>) resultMap.get("result");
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
