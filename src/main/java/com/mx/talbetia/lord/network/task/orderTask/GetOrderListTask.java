/*
 * Loads one page of orders through PageTask and keeps the pages in the static Database.ORDER_LIST.
 * Any code can read that same list object.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.PageTask;

import java.util.ArrayList;

/**
 * 订单列表 (UOL). On 1000 the page goes into Database.ORDER_LIST: a "DOWN" page is appended to the
 * same list (the adapter keeps it), a first page replaces its contents. 1001 = no (more) orders.
 */
public class GetOrderListTask extends PageTask<Object> {
	public GetOrderListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, false);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, Object>> list() {
		return Database.ORDER_LIST;
	}

	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, Object>> list) {
		Database.ORDER_LIST = list;
	}

	/**
	 * Tells PageTask whether this page replaces the list's contents. It is false only when
	 * isDown(json) reports the request as a "DOWN" page.
	 */
	@Override
	protected boolean replaces() {
		return !isDown(json);
	}
}
