/*
 * Passes its four arguments straight to CodeTask and adds nothing, so the JSON the caller builds
 * alone decides which request goes out.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.CodeTask;

/** Sends UAA (add) or UAU (edit); the caller reads no field, so a refused request ends in onFailed. */
public class AddAddresstTask extends CodeTask {
	public AddAddresstTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json);
	}
}
