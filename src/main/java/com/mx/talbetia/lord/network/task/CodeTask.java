/*
 * Fixes the URL to the common api address and turns the reply code into the callback choice,
 * unlike PublicGetTask, whose finish step always reports success.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

/** Sends one request whose callers read no field: onSucceed only when the server answers 1000, else onFailed. */
public class CodeTask extends PublicGetTask {
	public CodeTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void onStateFinish(TaskCallback callback) {
		if (code == 1000) {
			callback.onSucceed();
		} else {
			callback.onFailed();
		}
	}
}
