/*
 * Forwards a caller-given URL to PublicGetTask and stores nothing of its own, so callers read the
 * outcome from the base task's fields.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.PublicGetTask;

/** Sends one payment request to the given URL; only its code is read. */
public class PayWayTask extends PublicGetTask {
	public PayWayTask(String taskName, Context context, ViewGroup parentView, String json, String url) {
		super(taskName, context, parentView, json, url);
	}
}
