package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.util.HashMap;

/** 注册 (NEWREG / UREG): on 1000 JFNUM holds the award points settings "jf" and "jfnum". */
public class RegisterTask extends UtilityTask {
	public String URL;
	public String json;
	public int code = 0;
	public LinkedHashTreeMap<String, String> JFNUM;

	public RegisterTask(String taskName, Context context, ViewGroup parentView, String json, String url) {
		super(taskName, context, parentView);
		this.json = json;
		this.URL = url;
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
			JFNUM = (LinkedHashTreeMap<String, String>) resultMap.get("result");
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
