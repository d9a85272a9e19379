/*
 * Fetches the recharge tiers on HttpURL.HTTP_LOGIN. After the base getData runs, the value of
 * result() is stored in RSend_MAP, which is a list despite its name.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;

import java.util.ArrayList;

/** FREE: the recharge tiers, a list of {recharge, free} (amount and its gift). */
public class RechargeSendMoneyTask extends PublicGetTask {
	public ArrayList<LinkedHashTreeMap<String, Object>> RSend_MAP;

	public RechargeSendMoneyTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		RSend_MAP = result();
	}
}
