/*
 * Loads one goods item and copies it into the shared detail map and picture list during the finish
 * step, then lets CodeTask choose onSucceed or onFailed.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情 (INFO): fills Database.GOODS_INFO and Database.GOODS_PIC_LIST, in place and on the main
 * thread, where the picture pager reads them; onSucceed only on 1000.
 */
public class GetGoodsDetailTask extends CodeTask {
	public GetGoodsDetailTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onStateFinish(TaskCallback callback) {
		Map<String, Object> info = result();
		if (info != null) {
			if (Database.GOODS_INFO == null) {
				Database.GOODS_INFO = new HashMap<String, Object>();
			}
			// Cleared and refilled rather than replaced, so views holding these objects see the
			// new goods; on a non-1000 reply both keep the previous item.
			Database.GOODS_INFO.clear();
			Database.GOODS_INFO.putAll(info);
			if (Database.GOODS_PIC_LIST == null) {
				Database.GOODS_PIC_LIST = new ArrayList<String>();
			}
			Database.GOODS_PIC_LIST.clear();
			// Without a "pictures" key the picture list is left empty.
			if (info.get("pictures") != null) {
				Database.GOODS_PIC_LIST.addAll((ArrayList<String>) info.get("pictures"));
			}
		}
		super.onStateFinish(callback);
	}
}
