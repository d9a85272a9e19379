/*
 * Pages points-giving goods into Database.GOODS_INTEGRAL_GIVE_LIST via PageTask; whether a page
 * replaces or appends comes from the isrefresh flag, not from the request body.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** NEWJIFEN (type "2"): one page of the goods that carry points into Database.GOODS_INTEGRAL_GIVE_LIST, kept in place for the adapter: a refresh replaces the rows, a later page is appended. */
public class GetIntegralGiveListTask extends PageTask<String> {
	public GetIntegralGiveListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
		super(taskName, context, parentView, json, isrefresh);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, String>> list() {
		return Database.GOODS_INTEGRAL_GIVE_LIST;
	}

	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, String>> list) {
		// Reached only while the shared list is null, so the first page's list object is kept and
		// filled from then on.
		Database.GOODS_INTEGRAL_GIVE_LIST = list;
	}
}
