/*
 * Pages order, points and money records from HTTP_LOGIN17; unlike PageTask's default, any request
 * without action "DOWN" replaces the shared rows whatever isrefresh says.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;

/**
 * One page of records (ORDERLIST, GETALL, MONEYLOG): this reply's items in IR_GOODS_LIST, and all
 * pages in Database.IR_GOODS_LIST (a "DOWN" page is appended, the first page refills it in place).
 */
public class GetIRListTask extends PageTask<Object> {
	public ArrayList<LinkedHashTreeMap<String, Object>> IR_GOODS_LIST;

	public GetIRListTask(String taskName, Context context, ViewGroup parentView, String json, boolean isRefresh) {
		super(taskName, context, parentView, json, isRefresh);
		this.URL = HttpURL.HTTP_LOGIN17;
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		// Holds the reply's rows even when the code is not 1000, in which case the shared list is
		// left as it was.
		IR_GOODS_LIST = page;
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, Object>> list() {
		return Database.IR_GOODS_LIST;
	}

	/** A copy: the screen keeps this page apart from the shared list. */
	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, Object>> list) {
		// Without the copy, the first task's page would be the shared list itself, and a later
		// replace would also clear that task's IR_GOODS_LIST.
		Database.IR_GOODS_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>(list);
	}

	@Override
	protected boolean replaces() {
		return !isDown(json);
	}
}
