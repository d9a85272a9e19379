/*
 * Sends one request to a caller-given URL. After the base getData has parsed the reply, it keeps
 * the "result" entry when that entry is a LinkedHashTreeMap.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.network.task.PublicGetTask;

/** Sends one request to the given URL; the reply's "result" map is CHECK_ORDER_MAP. */
public class PBCheckOrderTask extends PublicGetTask {
	public LinkedHashTreeMap<String, Object> CHECK_ORDER_MAP;

	public PBCheckOrderTask(String taskName, Context context, ViewGroup parentView, String json, String url) {
		super(taskName, context, parentView, json, url);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		super.getData();
		// Any other "result", including none, leaves CHECK_ORDER_MAP as it was (null on a new
		// task). The cast below relies on this check.
		if (resultMap.get("result") instanceof LinkedHashTreeMap) {
			CHECK_ORDER_MAP = (LinkedHashTreeMap<String, Object>) resultMap.get("result");
		}
	}
}
