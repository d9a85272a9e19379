/*
 * Sets PBCheckOrderTask's URL to HttpURL.HTTP_LOGIN, so callers pass only the name, context,
 * parent view and JSON.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.net.http.HttpURL;

/** UOC: checks an order before it is placed; the reply's "result" is CHECK_ORDER_MAP. */
public class CheckOrderTask extends PBCheckOrderTask {
	public CheckOrderTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}
}
