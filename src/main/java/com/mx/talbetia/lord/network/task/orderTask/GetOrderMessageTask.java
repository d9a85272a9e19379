/*
 * Fetches an order's detail or logistics on HttpURL.HTTP_LOGIN. The mode is only stored for the
 * caller; the request itself is whatever JSON the caller built.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;


/**
 * 订单信息: mode "1" the order's detail (UOI), "2" its logistics (LOGIS). The reply's "result" map
 * is ORDER_DETAIL_MAP.
 */
public class GetOrderMessageTask extends PublicGetTask {
	public String mode;
	public LinkedHashTreeMap<String, Object> ORDER_DETAIL_MAP;

	public GetOrderMessageTask(String taskName, Context context, ViewGroup parentView, String json, String mode) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
		this.mode = mode;
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		// When result() is not a map, ORDER_DETAIL_MAP is left untouched, so on a fresh task it
		// stays null.
		if (result() instanceof LinkedHashTreeMap) {
			ORDER_DETAIL_MAP = result();
		}
	}
}
