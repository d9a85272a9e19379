package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.UtilityTask;

/** 订单操作: type "1" cancel (UOD), "2" confirm receipt (SRECEIPT), "3" delete (DELORD); only the code is read. */
public class CancelOrderTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public String type;
	public int code = 0;

	public CancelOrderTask(String taskName, Context context, ViewGroup parentView, String json, String type) {
		super(taskName, context, parentView);
		this.json = json;
		this.type = type;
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
