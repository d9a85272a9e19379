/*
 * Sends one order operation on HttpURL.HTTP_LOGIN. It keeps only the type the caller passed, which
 * stays readable in the caller's callback.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;

/** 订单操作: type "1" cancel (UOD), "2" confirm receipt (SRECEIPT), "3" delete (DELORD); only the code is read. */
public class CancelOrderTask extends PublicGetTask {
	public String type;

	public CancelOrderTask(String taskName, Context context, ViewGroup parentView, String json, String type) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
		this.type = type;
	}
}
