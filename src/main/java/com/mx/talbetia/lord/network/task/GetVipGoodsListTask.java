/*
 * Pages VIP goods into Database.GOODS_VIP_LIST through PageTask, replacing or appending according
 * to the isrefresh flag.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** PEOBUY: one page of VIP goods into Database.GOODS_VIP_LIST, kept in place for the adapter: the first load or a refresh replaces the rows, a "DOWN" page is appended. */
public class GetVipGoodsListTask extends PageTask<String> {
	public GetVipGoodsListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
		super(taskName, context, parentView, json, isrefresh);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, String>> list() {
		return Database.GOODS_VIP_LIST;
	}

	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, String>> list) {
		// Reached only for the first page; PageTask then merges later pages into this same list.
		Database.GOODS_VIP_LIST = list;
	}
}
