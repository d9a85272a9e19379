/*
 * Fetches the points history in one request; INTEGRAL_DETAILS_LIST is null unless the code is
 * 1000.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;

/** CJFD: the user's points history, newest first; row 0 carries the current "balance". */
public class GetIntegralDetailsListTask extends PublicGetTask {
	public ArrayList<LinkedHashTreeMap<String, String>> INTEGRAL_DETAILS_LIST;

	/**
	 * For callers with no parent view.
	 */
	public GetIntegralDetailsListTask(String taskName, Context context, String json) {
		this(taskName, context, null, json);
	}

	public GetIntegralDetailsListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		// Set on the worker thread; read it in the callback, which runs afterwards.
		INTEGRAL_DETAILS_LIST = result();
	}
}
