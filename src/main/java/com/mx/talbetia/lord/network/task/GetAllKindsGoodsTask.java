/*
 * Fetches the home page galleries in one request and splits the reply's result map into three
 * public lists, which the caller reads after the callback.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;

/** ATTR: the home page's three galleries (today, this week, guess you like). */
public class GetAllKindsGoodsTask extends PublicGetTask {
	public ArrayList<LinkedHashTreeMap<String, Object>> today_list;
	public ArrayList<LinkedHashTreeMap<String, Object>> week_list;
	public ArrayList<LinkedHashTreeMap<String, Object>> ulike_list;

	public GetAllKindsGoodsTask(String taskName, Context context, ViewGroup parentView, String json, boolean isRefresh) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		super.getData();
		LinkedHashTreeMap<String, Object> result = result();
		// result() is null unless the code is 1000; then all three lists stay null, and a key
		// missing from the reply leaves only its own list null.
		if (result != null) {
			today_list = (ArrayList<LinkedHashTreeMap<String, Object>>) result.get("today_list");
			week_list = (ArrayList<LinkedHashTreeMap<String, Object>>) result.get("week_list");
			ulike_list = (ArrayList<LinkedHashTreeMap<String, Object>>) result.get("ulike_list");
		}
	}
}
