/*
 * Pages old goods into Database.GOODS_OLD_LIST through PageTask, replacing or appending according
 * to the isrefresh flag.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** DGLIST: one page of old goods (recycling) into Database.GOODS_OLD_LIST, kept in place for the adapter: the first load or a refresh replaces the rows, a "DOWN" page is appended. */
public class GetOldGoodsListTask extends PageTask<String> {
	public GetOldGoodsListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
		super(taskName, context, parentView, json, isrefresh);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, String>> list() {
		return Database.GOODS_OLD_LIST;
	}

	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, String>> list) {
		// Stores the first page's own list; every later page is merged into that object.
		Database.GOODS_OLD_LIST = list;
	}
}
