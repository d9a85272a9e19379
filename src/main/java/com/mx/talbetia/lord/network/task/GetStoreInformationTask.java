package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.HashMap;

/**
 * SHOP: the shop's information (header picture or video, banner, share keys, address, phone).
 * It is also the shop's service information: Database.SERVICE_MAP and the "phone" setting.
 */
public class GetStoreInformationTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	public LinkedHashTreeMap<String, String> store_information_list;

	public GetStoreInformationTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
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
		if (code == 1000 && resultMap.get("result") != null) {
			store_information_list = (LinkedHashTreeMap<String, String>) resultMap.get("result");
			Database.SERVICE_MAP = store_information_list;
			if (store_information_list.get("phone") != null) {
				PreferenceHelper.getMyPreference().getEditor().putString("phone", store_information_list.get("phone"));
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
