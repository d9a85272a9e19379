package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 商品详情 (INFO): fills Database.GOODS_INFO and Database.GOODS_PIC_LIST. */
public class GetGoodsDetailTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;

	public GetGoodsDetailTask(String taskName, Context context, ViewGroup parentView, String json) {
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
		if (code != 1000) {
			return;
		}
		Map<String, Object> info = (Map<String, Object>) resultMap.get("result");
		ArrayList<String> pictures = (ArrayList<String>) info.get("pictures");
		if (Database.GOODS_INFO == null) {
			Database.GOODS_INFO = new HashMap<String, Object>();
		}
		Database.GOODS_INFO.clear();
		Database.GOODS_INFO.putAll(info);
		if (Database.GOODS_PIC_LIST == null) {
			Database.GOODS_PIC_LIST = new ArrayList<String>();
		}
		Database.GOODS_PIC_LIST.clear();
		if (pictures != null) {
			Database.GOODS_PIC_LIST.addAll(pictures);
		}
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
