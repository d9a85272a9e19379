/*
 * Base for single requests: getData posts json to URL on the worker thread and keeps the code and
 * the whole reply; subclasses pick out their data with result().
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.util.HashMap;

/** Sends one request to the given URL and keeps the reply's code and map. */
public class PublicGetTask extends UtilityTask {
	public String URL;
	public String json;
	public int code = 0;
	public HashMap<String, Object> resultMap;

	public PublicGetTask(String taskName, Context context, ViewGroup parentView, String json, String url) {
		super(taskName, context, parentView);
		this.json = json;
		this.URL = url;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void getData() throws Exception {
		resultMap = post(URL, json);
		code = codeOf(resultMap);
	}

	/** The reply's "result" when its code is 1000, else null. */
	@SuppressWarnings("unchecked")
	protected <T> T result() {
		// Unchecked: the real type check happens at the caller's assignment, e.g. a map result
		// assigned to a List field throws ClassCastException.
		return code == 1000 ? (T) resultMap.get("result") : null;
	}

	@Override
	public void onStateFinish(TaskCallback callback) {
		// Always reports success; callers or subclasses must check code.
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
