package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.HashMap;
import java.util.List;

/** ABOUT: the shop's about text, as lines: the title first, then the content. */
public class GetAboutOurTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public List<String> baout_our_list;

	public GetAboutOurTask(String taskName, Context context,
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
			baout_our_list = (List<String>) resultMap.get("result");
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
