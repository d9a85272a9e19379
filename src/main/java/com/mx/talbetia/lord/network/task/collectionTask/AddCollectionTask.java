package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.UtilityTask;

/** 加入收藏 (UFA): onSucceed only when the server answers 1000. */
public class AddCollectionTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;

	public AddCollectionTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView);
		this.json = json;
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
		if (code == 1000) {
			callback.onSucceed();
		} else {
			callback.onFailed();
		}
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
