/*
 * Pages draw rows from the caller's URL into Database.PB_GOODS_LIST; the request body decides, not
 * isrefresh: action "DOWN" appends, anything else replaces.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** ONELIST: one page of draws into Database.PB_GOODS_LIST (a "DOWN" page is appended, the first page refills it in place). */
public class GetPBGoodsListTask extends PageTask<Object> {
	public GetPBGoodsListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isRefresh, String url) {
		super(taskName, context, parentView, json, isRefresh);
		// Set after super() so it overrides PageTask's default address.
		this.URL = url;
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, Object>> list() {
		return Database.PB_GOODS_LIST;
	}

	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, Object>> list) {
		Database.PB_GOODS_LIST = list;
	}

	@Override
	protected boolean replaces() {
		return !isDown(json);
	}
}
