/*
 * Hands its arguments straight to CodeTask and keeps no state; the row to remove is whatever the
 * caller's JSON names.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.CodeTask;

/** Sends UCD for one cart row; the callers read no field, so a refused request ends in onFailed. */
public class DeleteGoodsTask extends CodeTask {
	public DeleteGoodsTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json);
	}
}
