/*
 * Base for paged lists: getData posts the request off the main thread and keeps the reply's rows
 * in page, and onStateFinish, on the main thread, merges them into the subclass's shared list.
 * Subclasses name that list through list() and setList(), and may override replaces() to choose
 * between replace and append from the request body instead of isrefresh.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of rows into a shared Database list, kept in place for its adapter: a refresh replaces
 * the rows, a later page is appended. The list is changed on the main thread, where the adapter reads it.
 */
public abstract class PageTask<V> extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	private boolean isrefresh;
	protected ArrayList<LinkedHashTreeMap<String, V>> page;

	public PageTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
		super(taskName, context, parentView);
		this.json = json;
		this.isrefresh = isrefresh;
	}

	/** The shared list (null before the first page). */
	protected abstract ArrayList<LinkedHashTreeMap<String, V>> list();

	protected abstract void setList(ArrayList<LinkedHashTreeMap<String, V>> list);

	/** Whether this page replaces the rows; otherwise it is appended. */
	protected boolean replaces() {
		return isrefresh;
	}

	/** True when the request asks for the next page (param action "DOWN"). */
	@SuppressWarnings("unchecked")
	protected static boolean isDown(String json) {
		HashMap<String, Object> request = JsonHelper.fromJson(json, new TypeToken<HashMap<String, Object>>() {
		});
		Object param = request.get("param");
		// e.g. {"param":{"action":"DOWN"}} gives true; a body with no "param" map gives false.
		return param instanceof Map && "DOWN".equals(((Map<String, Object>) param).get("action"));
	}

	@Override
	public void onPreStart() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		HashMap<String, Object> resultMap = post(URL, json);
		code = codeOf(resultMap);
		page = (ArrayList<LinkedHashTreeMap<String, V>>) resultMap.get("result");
		// A missing "result" becomes an empty page; a "result" that is not a list throws at the
		// cast above, and the task ends in onStateError.
		if (page == null) {
			page = new ArrayList<LinkedHashTreeMap<String, V>>();
		}
	}

	@Override
	public void onStateFinish(TaskCallback callback) {
		if (code == 1000) {
			if (list() == null) {
				setList(page);
			} else {
				if (replaces()) {
					// Empties the same list object, so the adapter's reference stays valid.
					list().removeAll(list());
				}
				list().addAll(page);
			}
		}
		// Called whatever the code; a non-1000 reply only leaves the list unchanged.
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
