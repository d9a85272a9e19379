/*
 * Posts to the caller's URL; onSucceed follows any completed request, so callers must check code
 * for 1000.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

/** 修改密码 (UPU) and 找回密码 (FORGETPWD): only the reply's code is read. */
public class ChangePassWordTask extends PublicGetTask {
	public ChangePassWordTask(String taskName, Context context, ViewGroup parentView, String json, String url) {
		super(taskName, context, parentView, json, url);
	}
}
