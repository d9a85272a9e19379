package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of records (ORDERLIST, GETALL, MONEYLOG): this reply's items in IR_GOODS_LIST, and all
 * pages in Database.IR_GOODS_LIST (a "DOWN" page is appended, the first page refills it in place).
 */
public class GetIRListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN17;
	public String json;
	public int code = 0;
	public ArrayList<LinkedHashTreeMap<String, Object>> IR_GOODS_LIST;

	public GetIRListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isRefresh) {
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
			IR_GOODS_LIST = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap.get("result");
			if (IR_GOODS_LIST == null) {
				IR_GOODS_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>();
			}
		}
	}

	/** The shared list changes on the main thread, where its adapter reads it. */
	@Override
	public void onStateFinish(TaskCallback callback) {
		if (code == 1000) {
			if (Database.IR_GOODS_LIST == null) {
				Database.IR_GOODS_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>(IR_GOODS_LIST);
			} else {
				if (!PageTask.isDown(json)) {
					Database.IR_GOODS_LIST.removeAll(Database.IR_GOODS_LIST);
				}
				Database.IR_GOODS_LIST.addAll(IR_GOODS_LIST);
			}
		}
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
