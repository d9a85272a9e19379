package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.util.ArrayList;
import java.util.HashMap;

/** 收藏列表 (UFL): code 1000 with COLLECTION_LIST, 1001 when the collection is empty. */
public class GetCollectionListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public ArrayList<LinkedHashTreeMap<String, String>> COLLECTION_LIST;

	public GetCollectionListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView);
		this.json = json;
	}

	@Override
	public void onPreStart() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		HashMap<String, Object> resultMap = post(URL, json);
		code = codeOf(resultMap);
		if (code == 1000) {
			ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) resultMap.get("result");
			if (COLLECTION_LIST == null) {
				COLLECTION_LIST = list;
			} else {
				COLLECTION_LIST.removeAll(COLLECTION_LIST);
				COLLECTION_LIST.addAll(list);
			}
		}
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
