package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.util.ArrayList;
import java.util.HashMap;

/** UAL: the user's addresses. ADDRESS_LIST is one list, refilled in place, because the address adapter keeps it. */
public class GetAddressListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public static ArrayList<LinkedHashTreeMap<String, String>> ADDRESS_LIST;

	public GetAddressListTask(String taskName, Context context, ViewGroup parentView, String json) {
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
			if (ADDRESS_LIST == null) {
				ADDRESS_LIST = list;
			} else {
				ADDRESS_LIST.removeAll(ADDRESS_LIST);
				ADDRESS_LIST.addAll(list);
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
