/*
 * Pages the points goods into Database.GOODS_INTEGRAL_LIST via PageTask; isrefresh decides between
 * replacing and appending.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** NEWJIFEN: one page of points goods into Database.GOODS_INTEGRAL_LIST, kept in place for the adapter: a refresh replaces the rows, a later page is appended. */
public class GetIntegralGoodsListTask extends PageTask<String> {
	public GetIntegralGoodsListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
		super(taskName, context, parentView, json, isrefresh);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, String>> list() {
		return Database.GOODS_INTEGRAL_LIST;
	}

	/**
	 * Only the first page sets the list; after that PageTask changes this same object in place.
	 */
	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, String>> list) {
		Database.GOODS_INTEGRAL_LIST = list;
	}
}
