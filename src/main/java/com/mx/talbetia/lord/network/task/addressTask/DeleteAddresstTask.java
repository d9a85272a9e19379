/*
 * Passes its arguments straight to CodeTask and keeps no state of its own, so the caller's JSON
 * alone decides what is sent.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.CodeTask;

/** Sends UAD; the caller reads no field, so a refused request ends in onFailed. */
public class DeleteAddresstTask extends CodeTask {
	public DeleteAddresstTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json);
	}
}
