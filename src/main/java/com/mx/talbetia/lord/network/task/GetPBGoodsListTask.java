package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;

/** ONELIST: one page of draws into Database.PB_GOODS_LIST (a "DOWN" page is appended, the first page refills it in place). */
public class GetPBGoodsListTask extends UtilityTask {
	public String URL;
	public String json;
	public boolean isRefresh;
	public int code = 0;
	/** This reply's draws. */
	private ArrayList<LinkedHashTreeMap<String, Object>> list;

	public GetPBGoodsListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isRefresh, String url) {
		super(taskName, context, parentView);
		this.json = json;
		this.isRefresh = isRefresh;
		this.URL = url;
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
			list = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap.get("result");
			if (list == null) {
				list = new ArrayList<LinkedHashTreeMap<String, Object>>();
			}
		}
	}

	/** The shared list changes on the main thread, where its adapter reads it. */
	@Override
	public void onStateFinish(TaskCallback callback) {
		if (code == 1000) {
			if (Database.PB_GOODS_LIST == null) {
				Database.PB_GOODS_LIST = list;
			} else {
				if (!GetIRListTask.isDown(json)) {
					Database.PB_GOODS_LIST.removeAll(Database.PB_GOODS_LIST);
				}
				Database.PB_GOODS_LIST.addAll(list);
			}
		}
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
