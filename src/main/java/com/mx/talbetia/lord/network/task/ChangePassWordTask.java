package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;

/** 修改密码 (UPU) and 找回密码 (FORGETPWD): only the reply's code is read. */
public class ChangePassWordTask extends UtilityTask {
	public String URL;
	public String json;
	public int code = 0;

	public ChangePassWordTask(String taskName, Context context, ViewGroup parentView, String json, String url) {
		super(taskName, context, parentView);
		this.json = json;
		this.URL = url;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void getData() throws Exception {
		code = codeOf(post(URL, json));
	}

	@Override
	public void onStateFinish(TaskCallback callback) {
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
