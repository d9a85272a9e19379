/*
 * Pages the shop's full goods list into Database.AROUND_STORE_GOODS_LIST; PageTask does the
 * request and the merge, and this class only names the shared list.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** GOODL: one page of all the shop's goods into Database.AROUND_STORE_GOODS_LIST, kept in place for the adapter: the first load or a refresh replaces the rows, a "DOWN" page is appended. */
public class AroundStoreListTask extends PageTask<String> {
	public AroundStoreListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
		super(taskName, context, parentView, json, isrefresh);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, String>> list() {
		return Database.AROUND_STORE_GOODS_LIST;
	}

	/**
	 * Called only while the shared list is null: the first page's own list object becomes the
	 * shared list, and later pages are merged into it.
	 */
	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, String>> list) {
		Database.AROUND_STORE_GOODS_LIST = list;
	}
}
